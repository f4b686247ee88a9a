/*
 * Robolectric tests of two screens. The history list starts empty and then shows one row per saved
 * sleep with its rating and times. The why-sleep screen explains sleep cycles, and its gift button
 * opens a share chooser.
 */
package com.zenratro.sleeptime;

import static com.zenratro.sleeptime.TestSupport.click;
import static com.zenratro.sleeptime.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sleep history and the why-sleep screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndWhySleepTest {

	@Test
	public void historyShowsEmptyTextThenARowPerRatedSleep() {
		SleeptimeMain main = startMain(null);
		((SleeptimeApplication) main.getApplication()).setTimeFormat(false);
		click(main, R.id.navhistory);
		assertEquals(View.VISIBLE, main.findViewById(R.id.emptytext).getVisibility());

		// Starts at 23:00 yesterday. Seconds are left as they are, since the row shows minutes
		// only.
		Calendar from = Calendar.getInstance();
		from.set(Calendar.HOUR_OF_DAY, 23);
		from.set(Calendar.MINUTE, 0);
		from.add(Calendar.DAY_OF_MONTH, -1);
		long start = from.getTimeInMillis();
		// Seven hours 44 minutes later ends at 06:44 today.
		main.getDbAdapter().saveSleep(start, start + 7 * 3600000L + 44 * 60000L, 3);
		// Opening history again builds the list from the new row.
		click(main, R.id.navhistory);
		ListView list = main.findViewById(R.id.historylist);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(3f, ((RatingBar) row.findViewById(R.id.rating)).getRating(), 0f);
		// With the time format set to false, the row shows the length, then the start and end
		// times.
		assertEquals("07:44 (23:00 - 06:44)", ((TextView) row.findViewById(R.id.duration)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.onday)).getText().length() > 0);
	}

	@Test
	public void whySleepExplainsCyclesAndGiftButtonOpensShareChooser() {
		SleeptimeMain main = startMain(null);
		click(main, R.id.navwhysleep);
		assertTrue(((TextView) main.findViewById(R.id.whytext)).getText().toString().contains("90 minutes"));
		click(main, R.id.giftbutt);
		// The chooser wraps the share intent as its extra.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text must contain the app's package name.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.zenratro.sleeptime"));
	}
}
