/*
 * Robolectric tests of the ringing path. ring saves an alarm due now. fire sets and fires its OS
 * alarm through the shadow alarm manager, reads the activity intent the receiver started and
 * starts a new SleeptimeMain with it. Each test then works the alarm screen's buttons and checks
 * the tone, vibration, wake lock, window flags, stored rows and next OS alarm. A create listener,
 * set before each test, collects the media players made during the test in players.
 */
package com.zenratro.sleeptime;

import static com.zenratro.sleeptime.TestSupport.app;
import static com.zenratro.sleeptime.TestSupport.click;
import static com.zenratro.sleeptime.TestSupport.idle;
import static com.zenratro.sleeptime.TestSupport.longOf;
import static com.zenratro.sleeptime.TestSupport.osAlarms;
import static com.zenratro.sleeptime.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenratro.sleeptime.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * An alarm rings, is snoozed or dismissed, and is set again after a reboot.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

	/**
	 * Each test instance gets a fresh list, so index 0 is the first player that test created.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void catchPlayers() {
		TestSupport.registerTones();
		// The listener sees each MediaPlayer as it is created, including the one startPlaying
		// makes.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/** Stores an alarm ringing now, lets its OS alarm fire, and starts what the receiver starts. */
	private SleeptimeMain ring(byte type, byte repeat) {
		SleeptimeMain main = startMain(null);
		long now = System.currentTimeMillis();
		// The alarm's start time is eight hours before it rings; the rating test reads this back
		// as the sleep's length.
		return fire(main, main.getDbAdapter().saveAlarm(now, type, now - 8 * 3600000L, repeat, ""));
	}

	/** Lets an OS alarm for alId fire now, and starts what the receiver starts. */
	private static SleeptimeMain fire(SleeptimeMain main, long alId) {
		// The OS alarm is set for now and fired at once; idle lets the receiver run and start the
		// activity.
		Utils.setOsAlarm(main, System.currentTimeMillis(), alId);
		osAlarms().fireAlarm(osAlarms().peekNextScheduledAlarm());
		idle();
		Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
		// The started intent must carry the same alarm id the OS alarm was set with.
		assertEquals(alId, started.getLongExtra("alarmid", -1));
		return startMain(started);
	}

	private static Vibrator vibrator() {
		return (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Test
	public void firedAlarmRingsOverLockScreenWithToneAndVibration() {
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// A non-zero alarm volume means no muted toast, as checked below.
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		SleeptimeMain main = ring((byte) 2, (byte) 0);
		// The snooze button shows the alarm screen is up.
		assertNotNull(main.findViewById(R.id.snoozebutt));
		MediaPlayer player = players.get(0);
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		assertEquals(AudioAttributes.USAGE_ALARM, shadowOf(player).getAudioAttributes().getUsage());
		assertTrue(shadowOf(vibrator()).isVibrating());
		// The latest wake lock must be held while the alarm rings.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		int flags = main.getWindow().getAttributes().flags;
		assertEquals(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		assertEquals(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		assertNull(ShadowToast.getTextOfLatestToast());

		// Leaving the ringing screen with neither snooze nor dismiss lets the device sleep.
		click(main, R.id.navhome);
		assertFalse(player.isPlaying());
		assertFalse(lock.isHeld());

		// An alarm whose row is gone goes Home and lets the device sleep too.
		assertNotNull(fire(main, 999L).findViewById(R.id.butt1));
		assertFalse(lock.isHeld());

		// With the alarm stream at zero, a fresh ring shows the muted toast.
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
		ring((byte) 2, (byte) 0);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("muted"));
	}

	@Test
	public void snoozeSetsAlarmAgainAndStopsSoundAndVibration() {
		SleeptimeMain main = ring((byte) 2, (byte) 0);
		click(main, R.id.snoozebutt);
		long now = System.currentTimeMillis();
		// Item 1 of the snooze list is the ten-minute choice, as the asserts show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		// Two seconds of tolerance cover the time between reading now and setting the alarm.
		assertEquals(now + 10 * 60000L, osAlarms().getNextScheduledAlarm().getTriggerAtMs(), 2000.0);
		assertFalse(players.get(0).isPlaying());
		assertFalse(shadowOf(vibrator()).isVibrating());
		assertEquals("Snoozed for 10 minutes", ((TextView) main.findViewById(R.id.wakeytext)).getText().toString());
	}

	@Test
	public void dismissDeletesOneShotAlarmAndSetsRepeatingOneForNextDay() {
		SleeptimeMain main = ring((byte) 2, (byte) 0);
		// A one-shot wake-up alarm (type 2, repeat 0) is deleted on dismiss and Home is shown.
		click(main, R.id.dismissbutt);
		assertFalse(players.get(0).isPlaying());
		assertEquals(0, main.getDbAdapter().getAllAlarms().getCount());
		assertNotNull(main.findViewById(R.id.butt1));

		main = ring((byte) 3, (byte) 127);
		Cursor alarm = TestSupport.newestAlarm(main);
		// Truncates the stored time to its minute: 09:15:30 gives 09:15:00.
		long minute = longOf(alarm, "alarmtime") / 60000 * 60000;
		click(main, R.id.dismissbutt);
		assertEquals(1, main.getDbAdapter().getAllAlarms().getCount());
		// Today's 09:15:00 is no longer ahead, so the daily alarm's next OS alarm is the same
		// minute one day later, and its row stays.
		assertEquals(minute + 24 * 3600000L, osAlarms().getNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void dismissedSleepNowAlarmAsksForRatingAndRefusesZero() {
		// Type 0 is the sleep-now type that onHomeButtonClick passes.
		SleeptimeMain main = ring((byte) 0, (byte) 0);
		click(main, R.id.dismissbutt);
		Dialog rating = ShadowDialog.getLatestDialog();
		rating.findViewById(R.id.donebutt).performClick();
		// With the rating bar at zero, the done button only shows a toast and leaves the dialog
		// open.
		assertEquals("Rating can't be zero!!", ShadowToast.getTextOfLatestToast());
		assertTrue(rating.isShowing());

		((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(3);
		rating.findViewById(R.id.donebutt).performClick();
		idle();
		Cursor sleep = main.getDbAdapter().fetchAllSleeps();
		assertTrue(sleep.moveToFirst());
		assertEquals(3, longOf(sleep, "rating"));
		// timetaken is the eight hours between the saved start and the ring time.
		assertEquals(8 * 3600000L, longOf(sleep, "timetaken"));
	}

	@Test
	public void bootSetsStoredAlarmsAgain() {
		// A separate adapter on the application context stores the rows, since no activity is
		// running.
		SleepDbAdapter db = new SleepDbAdapter(app()).open();
		long now = System.currentTimeMillis();
		db.saveAlarm(now + 3600000L, (byte) 3, 0, (byte) 0, "Future");
		db.saveAlarm(now - 3600000L, (byte) 3, 0, (byte) 0, "Past");
		db.saveAlarm(now - 3600000L, (byte) 3, 0, (byte) 127, "Daily");
		long off = db.saveAlarm(now + 7200000L, (byte) 3, 0, (byte) 0, "Off");
		// Saved, then switched off.
		db.updateAlarm(off, now + 7200000L, 0, (byte) 0, "Off", false);
		// The boot broadcast reaches the receiver, which starts OnRebootService; the test runs
		// that service's onHandleIntent directly with the intent it was started with.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
		idle();
		Intent service = shadowOf((android.app.Application) app()).getNextStartedService();
		Robolectric.buildIntentService(OnRebootService.class, service).create().get().onHandleIntent(service);
		// Expects two OS alarms from the four rows.
		assertEquals(2, osAlarms().getScheduledAlarms().size());
	}
}
