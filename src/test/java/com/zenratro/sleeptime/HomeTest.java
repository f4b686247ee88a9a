/*
 * Robolectric tests that drive SleeptimeMain through TestSupport's startMain and click helpers,
 * which build the activity or click a view and then drain the main looper, so posted UI work has
 * run before each assertion. The tests cover four things: how Home swaps between picture and chart
 * as rated sleeps are saved, how the ad banner depends on the stored run count and the premium
 * flag, the fonts on Home's texts, and a navigation button's alpha while it is pressed.
 */
package com.zenratro.sleeptime;

import static com.zenratro.sleeptime.TestSupport.app;
import static com.zenratro.sleeptime.TestSupport.click;
import static com.zenratro.sleeptime.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenratro.sleeptime.utils.CustomTypefaceSpan;
import com.zenratro.sleeptime.utils.SettingsManager;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Home (chart or picture, ads), its fonts, and the navigation buttons dimming while pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeShowsPictureUntilSleepsAreRatedThenTheChart() {
		// A fresh start has no saved sleeps, so Home shows the picture and hides the graph.
		SleeptimeMain main = startMain(null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.sleepimg_container).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.sleepgraph_container).getVisibility());

		// Two sleeps go straight into the database, and the navhome click below rebuilds Home from
		// them; the swap to the chart is only checked after that click.
		main.getDbAdapter().saveSleep(0, 3600000, 4);
		main.getDbAdapter().saveSleep(0, 7200000, 1);
		click(main, R.id.navhome);
		assertEquals(View.VISIBLE, main.findViewById(R.id.sleepgraph_container).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.sleepimg_container).getVisibility());
		// The chart is the first child of sleepgraph_container1 and must be the GraphicalView that
		// ChartFactory builds.
		assertTrue(((FrameLayout) main.findViewById(R.id.sleepgraph_container1)).getChildAt(0) instanceof GraphicalView);

		// With the sleep graph off the picture shows, history or not.
		((SleeptimeApplication) main.getApplication()).setSleepAnalyticsEnabled(false);
		// Home is rebuilt again so the disabled flag is read.
		click(main, R.id.navhome);
		assertEquals(View.VISIBLE, main.findViewById(R.id.sleepimg_container).getVisibility());
	}

	@Test
	public void adShowsFromSixthRunForNonPremiumUsersOnly() {
		// SettingsManager's values outlive each activity, so every startMain below reads them
		// back.
		SettingsManager settings = new SettingsManager(app());
		settings.setRunCount(5);
		assertEquals(View.GONE, startMain(null).findViewById(R.id.adView).getVisibility());
		// With the count set to 5, the first start still hides the ad and the next one shows it.
		assertEquals(View.VISIBLE, startMain(null).findViewById(R.id.adView).getVisibility());
		settings.setPremium();
		// Premium hides the ad even though the run count is now past the threshold.
		assertEquals(View.GONE, startMain(null).findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void homeTextsUseTheAppFonts() {
		SleeptimeMain main = startMain(null);
		Spanned text = (Spanned) ((Button) main.findViewById(R.id.butt1)).getText();
		// The font on butt1 is a CustomTypefaceSpan over the start of its text, not a typeface on
		// the whole button.
		assertEquals(1, text.getSpans(0, 1, CustomTypefaceSpan.class).length);
		assertEquals("fonts/Oswald-Regular.ttf", shadowOf(((TextView) main.findViewById(R.id.howsleeptext)).getTypeface())
				.getFontDescription().getFamilyName());
	}

	@Test
	public void pressedNavigationButtonDims() {
		SleeptimeMain main = startMain(null);
		ImageButton butt = main.findViewById(R.id.navalarms);
		// Both events share one timestamp and differ only in their action.
		long now = SystemClock.uptimeMillis();
		butt.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// ACTION_DOWN halves the alpha; the 0.01 tolerance absorbs float rounding.
		assertEquals(0.5f, butt.getAlpha(), 0.01f);
		butt.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(1f, butt.getAlpha(), 0.01f);
	}
}
