/*
 * Drives Home's three entries into the list of times. butt1 leads to timePicker2 and lists wake-up
 * times, butt2 leads to timePicker1 and lists bedtimes, and butt3 lists times from now. The tests
 * then tap rows and read the alarm stored in the database and the one scheduled with AlarmManager.
 * Expected times are whole 90-minute cycles plus the fall-asleep margin, which is 14 minutes in
 * the app's starting state and 30 after setSleeptimeAdjust(30). Times are cut to the minute
 * because the pickers hold only hours and minutes. The last test covers the list order setting,
 * the Sleep or Nap labels, and dropping times already past.
 */
package com.zenratro.sleeptime;

import static com.zenratro.sleeptime.TestSupport.app;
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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenratro.sleeptime.utils.SettingsManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The time pickers, the lists of seven times and the alarms their rows set.
 */
@RunWith(RobolectricTestRunner.class)
public class TimesTest {

	/**
	 * One sleep cycle: 90 minutes, or 5,400,000 ms.
	 */
	private static final long CYCLE = 90 * 60000L;
	/**
	 * The starting fall-asleep margin: 14 minutes, or 840,000 ms.
	 */
	private static final long ADJUST = 14 * 60000L;

	/**
	 * The calendar itself is truncated in place, so the value returned matches what the picker
	 * holds, and a second call with the same calendar yields the same time.
	 */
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
		// performItemClick goes through the list's item click listener, as a tap would.
		shadowOf(list).performItemClick(position);
		idle();
	}

	@Test
	public void bedtimeListsWakeupTimesAndRowSetsWakeupAlarm() {
		SleeptimeMain main = startMain(null);
		click(main, R.id.butt1);
		Calendar bed = Calendar.getInstance();
		// One hour ahead keeps the picked bedtime in the future.
		bed.add(Calendar.HOUR_OF_DAY, 1);
		long bedtime = pick(main, R.id.timePicker2, R.id.setwakeuptime, bed);

		ListView list = main.findViewById(R.id.timelistview);
		assertEquals(7, list.getAdapter().getCount());
		// Row 0 is one cycle plus the margin: a bedtime of 23:00 gives 00:44, and row 6, at seven
		// cycles, gives 09:44.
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
		// Row 1 is two cycles, so the alarm stored and scheduled is two cycles plus 14 minutes
		// after the bedtime, which is kept as fromtime.
		tapRow(main, 1);
		// newestAlarm reads the first row of getAllAlarms, so this relies on that query putting
		// the newest alarm first.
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
		// The clock is read before the click, so the alarm's start time cannot be earlier than it.
		long before = System.currentTimeMillis();
		click(main, R.id.butt3);
		tapRow(main, 0);
		Cursor alarm = newestAlarm(main);
		assertEquals(0, longOf(alarm, "alarmtype"));
		assertTrue(longOf(alarm, "fromtime") >= before);
		// The list drops the seconds of its times.
		assertEquals(longOf(alarm, "fromtime") + CYCLE + ADJUST, longOf(alarm, "alarmtime"), 60000.0);
	}

	@Test
	public void wakeupTimeListsBedtimesAndRowSetsSleepAlarm() {
		SleeptimeMain main = startMain(null);
		click(main, R.id.butt2);
		Calendar wake = Calendar.getInstance();
		// Twelve hours ahead leaves all seven bedtimes in the future, since seven cycles plus the
		// margin is only 10 hr 44 min.
		wake.add(Calendar.HOUR_OF_DAY, 12);
		long wakeup = pick(main, R.id.timePicker1, R.id.setsleeptime, wake);

		ListView list = main.findViewById(R.id.timelistview);
		assertEquals(7, list.getAdapter().getCount());
		// In the starting order, row 0 is the bedtime closest to the wake-up time.
		assertEquals(wakeup - CYCLE - ADJUST, rowTime(list, 0));
		tapRow(main, 0);
		Cursor alarm = newestAlarm(main);
		assertEquals(1, longOf(alarm, "alarmtype"));
		assertEquals(wakeup - CYCLE - ADJUST, longOf(alarm, "alarmtime"));
		assertEquals(wakeup, longOf(alarm, "fromtime"));
	}

	/** The label and colour of row position of a times list. */
	private static String rowLabel(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		int colour = ((TextView) row.findViewById(R.id.text1)).getCurrentTextColor();
		// Appending " green" when text1 is DARKGREEN lets one string carry both the label and the
		// colour.
		return ((TextView) row.findViewById(R.id.text2)).getText()
				+ (colour == row.getContext().getColor(R.color.DARKGREEN) ? " green" : "");
	}

	/** Shows the bedtimes or wake-up times for a time hours from now, and returns that time. */
	private static long showList(SleeptimeMain main, boolean bedtimes, int hours) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.HOUR_OF_DAY, hours);
		// showSleepTimes receives a wake-up time and lists bedtimes; showWakeupTimes receives a
		// bedtime and lists wake-up times. Both are called directly, without the pickers.
		if (bedtimes) {
			main.showSleepTimes(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
		} else {
			main.showWakeupTimes(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
		}
		idle();
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time.getTimeInMillis();
	}

	@Test
	public void listsFollowFallAsleepMinutesAndOrderAndLeaveOutPastTimes() {
		// Stored before the start so that SleeptimeMain loads it; as the rows below show, false
		// lists the longest sleep first.
		new SettingsManager(app()).setListOrder(false);
		SleeptimeMain main = startMain(null);
		SleeptimeApplication app = (SleeptimeApplication) main.getApplication();
		app.setSleeptimeAdjust(30);
		long bedtime = showList(main, false, 2);
		ListView list = main.findViewById(R.id.timelistview);
		// Two hours ahead: row 0 is seven cycles plus 30 minutes, 11 hours in all. Row 2 is five
		// cycles, 8 hours, still Sleep and green. Row 3 is four cycles, 6 hr 30 min, a Nap. Row 6
		// is one cycle, 2 hours.
		assertEquals(bedtime + 7 * CYCLE + 30 * 60000L, rowTime(list, 0));
		assertEquals("Sleep for 11 hr 00 min green", rowLabel(list, 0));
		assertEquals("Sleep for 8 hr 00 min green", rowLabel(list, 2));
		assertEquals("Nap for 6 hr 30 min", rowLabel(list, 3));
		assertEquals("Nap for 2 hr 00 min", rowLabel(list, 6));

		// Descending, a wake-up time six hours off lists the three bedtimes still to come,
		// longest sleep first.
		long wakeup = showList(main, true, 6);
		list = main.findViewById(R.id.timelistview);
		// Six hours ahead, three cycles plus 30 minutes puts the bedtime one hour from now, while
		// four cycles would need 6 hr 30 min and is already past, so only three rows remain.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(wakeup - 3 * CYCLE - 30 * 60000L, rowTime(list, 0));
		assertEquals("Nap for 5 hr 00 min", rowLabel(list, 0));
		assertEquals(wakeup - CYCLE - 30 * 60000L, rowTime(list, 2));
		assertEquals("Nap for 2 hr 00 min", rowLabel(list, 2));

		// A wake-up time three hours off leaves one bedtime still to come.
		app.setListOrder(true);
		showList(main, true, 3);
		list = main.findViewById(R.id.timelistview);
		// Three hours ahead, only one cycle, 2 hours before the wake-up time, is still to come.
		assertEquals(1, list.getAdapter().getCount());
		// Listing times schedules nothing; only tapping a row sets an alarm.
		assertNull(osAlarms().getNextScheduledAlarm());

		// A next-day row reused for a time today drops the next-day label.
		long now = System.currentTimeMillis();
		// 36 hours from now always falls on a later calendar day, while the second time is now.
		TimesBaseAdapter adapter = new TimesBaseAdapter(main, new long[] { now + 36 * 3600000L, now });
		View row = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.nextdaytext).getVisibility());
		// Passing row back as the convert view checks that the adapter hides the next-day label
		// when reusing a row, not only that it shows it.
		assertEquals(View.GONE, adapter.getView(1, row, list).findViewById(R.id.nextdaytext).getVisibility());
	}
}
