package com.zenratro.sleeptime;

import static com.zenratro.sleeptime.TestSupport.click;
import static com.zenratro.sleeptime.TestSupport.idle;
import static com.zenratro.sleeptime.TestSupport.longOf;
import static com.zenratro.sleeptime.TestSupport.newestAlarm;
import static com.zenratro.sleeptime.TestSupport.osAlarms;
import static com.zenratro.sleeptime.TestSupport.rowTime;
import static com.zenratro.sleeptime.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.ListView;
import android.widget.TimePicker;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 3, 4 and 5: the time pickers, the lists of seven times and the alarms their rows set.
 */
@RunWith(RobolectricTestRunner.class)
public class TimesTest {

	private static final long CYCLE = 90 * 60000L;
	private static final long ADJUST = 14 * 60000L;

	private static long pick(SleeptimeMain main, int pickerId, int buttonId, Calendar time) {
		TimePicker picker = main.findViewById(pickerId);
		picker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(time.get(Calendar.MINUTE));
		click(main, buttonId);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time.getTimeInMillis();
	}

	private static void tapRow(SleeptimeMain main, int position) {
		ListView list = main.findViewById(R.id.timelistview);
		shadowOf(list).performItemClick(position);
		idle();
	}

	@Test
	public void bedtimeListsWakeupTimesAndRowSetsWakeupAlarm() {
		SleeptimeMain main = startMain(null);
		click(main, R.id.butt1);
		Calendar bed = Calendar.getInstance();
		bed.add(Calendar.HOUR_OF_DAY, 1);
		long bedtime = pick(main, R.id.timePicker2, R.id.setwakeuptime, bed);

		ListView list = main.findViewById(R.id.timelistview);
		assertEquals(7, list.getAdapter().getCount());
		assertEquals(bedtime + CYCLE + ADJUST, rowTime(list, 0));
		assertEquals(bedtime + 7 * CYCLE + ADJUST, rowTime(list, 6));

		// Back returns from the list to its picker, and from the picker to Home.
		main.onBackPressed();
		idle();
		assertNotNull(main.findViewById(R.id.timePicker2));
		main.onBackPressed();
		idle();
		assertNotNull(main.findViewById(R.id.butt1));

		click(main, R.id.butt1);
		pick(main, R.id.timePicker2, R.id.setwakeuptime, bed);
		tapRow(main, 1);
		Cursor alarm = newestAlarm(main);
		assertEquals(2, longOf(alarm, "alarmtype"));
		assertEquals(bedtime + 2 * CYCLE + ADJUST, longOf(alarm, "alarmtime"));
		assertEquals(bedtime, longOf(alarm, "fromtime"));
		assertEquals(bedtime + 2 * CYCLE + ADJUST, osAlarms().getNextScheduledAlarm().getTriggerAtMs());
		assertNotNull(main.findViewById(R.id.alarmlist));
	}

	@Test
	public void sleepNowRowSetsAlarmThatAsksForRating() {
		SleeptimeMain main = startMain(null);
		long before = System.currentTimeMillis();
		click(main, R.id.butt3);
		tapRow(main, 0);
		Cursor alarm = newestAlarm(main);
		assertEquals(0, longOf(alarm, "alarmtype"));
		assertTrue(longOf(alarm, "fromtime") >= before);
		// The list drops the seconds of its times.
		assertEquals(longOf(alarm, "fromtime") + CYCLE + ADJUST, longOf(alarm, "alarmtime"), 60000);
	}

	@Test
	public void wakeupTimeListsBedtimesAndRowSetsSleepAlarm() {
		SleeptimeMain main = startMain(null);
		click(main, R.id.butt2);
		Calendar wake = Calendar.getInstance();
		wake.add(Calendar.HOUR_OF_DAY, 12);
		long wakeup = pick(main, R.id.timePicker1, R.id.setsleeptime, wake);

		ListView list = main.findViewById(R.id.timelistview);
		assertEquals(7, list.getAdapter().getCount());
		assertEquals(wakeup - CYCLE - ADJUST, rowTime(list, 0));
		tapRow(main, 0);
		Cursor alarm = newestAlarm(main);
		assertEquals(1, longOf(alarm, "alarmtype"));
		assertEquals(wakeup - CYCLE - ADJUST, longOf(alarm, "alarmtime"));
		assertEquals(wakeup, longOf(alarm, "fromtime"));
	}

	@Test
	public void listsFollowFallAsleepMinutesAndOrderAndLeaveOutPastTimes() {
		SleeptimeMain main = startMain(null);
		SleeptimeApplication app = (SleeptimeApplication) main.getApplication();
		app.setSleeptimeAdjust(30);
		app.setListOrder(false);
		Calendar bed = Calendar.getInstance();
		bed.add(Calendar.HOUR_OF_DAY, 2);
		main.showWakeupTimes(bed.get(Calendar.HOUR_OF_DAY), bed.get(Calendar.MINUTE));
		idle();
		bed.set(Calendar.SECOND, 0);
		bed.set(Calendar.MILLISECOND, 0);
		ListView list = main.findViewById(R.id.timelistview);
		assertEquals(bed.getTimeInMillis() + 7 * CYCLE + 30 * 60000L, rowTime(list, 0));

		// A wake-up time three hours off leaves one bedtime still to come.
		app.setListOrder(true);
		Calendar wake = Calendar.getInstance();
		wake.add(Calendar.HOUR_OF_DAY, 3);
		main.showSleepTimes(wake.get(Calendar.HOUR_OF_DAY), wake.get(Calendar.MINUTE));
		idle();
		list = main.findViewById(R.id.timelistview);
		assertEquals(1, list.getAdapter().getCount());
		assertNull(osAlarms().getNextScheduledAlarm());
	}
}
