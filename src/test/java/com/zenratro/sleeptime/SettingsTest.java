/*
 * Opens SleeptimeSettings the way Home's settings button does: it captures the intent
 * SleeptimeMain starts and builds the activity from it, then works the screen's rows, dialogs and
 * promo form. Stored choices are checked in two ways: through SettingsManager, and by starting
 * SleeptimeMain again and reading the values it loads into SleeptimeApplication. The promo check
 * waits in real time as well as draining the looper, because its toast may not appear within a
 * single drain. The promo test switches off the network first, so both refusals come from the
 * app's own checks.
 */
package com.zenratro.sleeptime;

import static com.zenratro.sleeptime.TestSupport.app;
import static com.zenratro.sleeptime.TestSupport.click;
import static com.zenratro.sleeptime.TestSupport.idle;
import static com.zenratro.sleeptime.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenratro.sleeptime.utils.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The settings screen stores what it is set to, the next start loads it back, and
 * the promo code's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Settings as Home's nav button opens it. */
	private static SleeptimeSettings openSettings() {
		// The navsettings click only records the intent in the shadow; nothing starts until
		// buildActivity below.
		SleeptimeMain main = startMain(null);
		click(main, R.id.navsettings);
		return Robolectric.buildActivity(SleeptimeSettings.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Clicks the row holding the label, as the layout wires the row. */
	private static AlertDialog openRow(SleeptimeSettings settings, int labelId) {
		((View) settings.findViewById(labelId).getParent()).performClick();
		idle();
		// This returns the most recently shown dialog, so if the click opens none, an earlier
		// dialog or null comes back.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String redeem(SleeptimeSettings settings, String code) throws InterruptedException {
		// The toast count is taken before the click, so the loop below can tell a new toast from
		// an older one with the same text.
		int shown = ShadowToast.shownToastCount();
		((EditText) settings.findViewById(R.id.promo_text)).setText(code);
		((ViewGroup) settings.findViewById(R.id.redeem_group)).getChildAt(1).performClick();
		// The loop waits at most 100 rounds of 20 ms, about 2 seconds; if no toast comes, the text
		// returned is the previous toast's, or null.
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
			Thread.sleep(20);
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changedSettingsAreLoadedOnNextStart() {
		SleeptimeSettings settings = openSettings();
		// Each click moves one stored setting away from the app's starting state; the values they
		// lead to are read back after the restart.
		for (int id : new int[] { R.id.radio_24hr, R.id.showsleepgraph, R.id.enablevibrate, R.id.radio_orderdesc }) {
			click(settings, id);
		}
		// The row opens its picker while the promo code field has the focus, as a test sets it here.
		shadowOf(settings).setCurrentFocus(settings.findViewById(R.id.promo_text));
		AlertDialog dialog = openRow(settings, R.id.adjusttimeval);
		((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(30);
		// The positive button stores the picker's value of 30, and the row's label is rewritten to
		// show it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("30 minutes", ((TextView) settings.findViewById(R.id.adjusttimeval)).getText().toString());

		// A new process starts from the application's defaults.
		SleeptimeApplication application = (SleeptimeApplication) settings.getApplication();
		// The application's fields are set to the opposite values, plus the starting margin of 14,
		// so the next four assertions and the final one only pass if startMain reloads the stored
		// settings over them.
		application.setTimeFormat(true);
		application.setSleepAnalyticsEnabled(true);
		application.setVibrateEnabled(true);
		application.setListOrder(true);
		application.setSleeptimeAdjust(14);
		startMain(null);
		assertFalse(application.getTimeFormat());
		assertFalse(application.getSleepAnalyticsEnabled());
		assertFalse(application.getVibrateEnabled());
		assertFalse(application.getListOrder());
		assertEquals(30, application.getSleeptimeAdjust());
	}

	@Test
	public void pickedAlarmSoundPlaysAndIsStored() {
		// Without registered media info, the shadow player cannot prepare the raw tones and never
		// starts playing.
		TestSupport.registerTones();
		MediaPlayer[] played = new MediaPlayer[1];
		// Only the last player created is kept, which is the one the picked row plays.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = player);
		SleeptimeSettings settings = openSettings();
		// ringtone3 is the Digital option; the stored ring tone index for it is 2.
		openRow(settings, R.id.soundval).findViewById(R.id.ringtone3).performClick();
		idle();
		assertTrue(played[0].isPlaying());
		assertEquals(DataSource.toDataSource("android.resource://com.zenratro.sleeptime/" + R.raw.ring_digital),
				shadowOf(played[0]).getDataSource());
		assertEquals("Current: Digital", ((TextView) settings.findViewById(R.id.soundval)).getText().toString());
		assertEquals(2, new SettingsManager(app()).getRingTone());
	}

	@Test
	public void promoCodeIsRefusedWithoutCodeOrNetworkAndHiddenForPremium() throws Exception {
		// No network for the whole test, so no code can be posted to the promo server.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SleeptimeSettings settings = openSettings();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.redeem_group).getVisibility());
		// An empty code is refused as invalid before the network is checked; a non-empty code gets
		// as far as the missing connection.
		assertEquals("Invalid promo code!!", redeem(settings, ""));
		assertEquals("No internet connection!!", redeem(settings, "FREE"));

		new SettingsManager(app()).setPremium();
		// The premium flag is read when the settings screen is built, so a new screen has to be
		// opened to see the form hidden.
		assertEquals(View.GONE, openSettings().findViewById(R.id.redeem_group).getVisibility());
	}
}
