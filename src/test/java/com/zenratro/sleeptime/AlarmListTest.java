/*
 * Robolectric tests that drive SleeptimeMain through the TestSupport helpers. Each test starts its
 * own activity, opens the alarm list and checks that the stored rows, the OS alarms in the shadow
 * alarm manager, the header time and the row texts agree. setInEditor fills the editor dialog, and
 * times are compared to the minute because the pickers carry no seconds. keepAlarmCursors swaps
 * the activity's adapter for one that records its cursors, and it must run before the list is
 * opened.
 */
package com.zenratro.sleeptime;

import static com.zenratro.sleeptime.TestSupport.click;
import static com.zenratro.sleeptime.TestSupport.idle;
import static com.zenratro.sleeptime.TestSupport.longOf;
import static com.zenratro.sleeptime.TestSupport.newestAlarm;
import static com.zenratro.sleeptime.TestSupport.osAlarms;
import static com.zenratro.sleeptime.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The alarm list, its header, its rows and the editor behind the round button and a row.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

	/**
	 * One hour in milliseconds, the offset for every alarm in these tests.
	 */
	private static final long HOUR = 3600000L;

	/** Sets the open editor to now + offset and presses its positive button. */
	private static void setInEditor(Calendar time, String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null leaves the text field as the dialog filled it.
		if (text != null) {
			((EditText) dialog.findViewById(R.id.altext)).setText(text);
		}
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
		TimePicker tPicker = dialog.findViewById(R.id.timePicker);
		tPicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		tPicker.setCurrentMinute(time.get(Calendar.MINUTE));
		// idle lets the work the click posts run before the caller checks the database.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static Calendar fromNow(long offset) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis() + offset);
		return cal;
	}

	private static long minuteOf(Calendar cal) {
		// Whole minutes since the epoch: 14:32:45 and 14:32:00 on the same day give the same
		// value.
		return cal.getTimeInMillis() / 60000;
	}

	private static List<String> rowTexts(ListView list) {
		List<String> texts = new ArrayList<String>();
		// Stops one short of the adapter's count, so the adapter's final item is never read. Each
		// row is built fresh with getView rather than taken from the screen.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.alarmtypetext)).getText().toString());
		}
		return texts;
	}

	/** Gives main a database whose alarm cursors are kept, to see which ones are left open. */
	private static List<Cursor> keepAlarmCursors(SleeptimeMain main) throws Exception {
		List<Cursor> cursors = new ArrayList<Cursor>();
		// Records every cursor that getAllAlarms hands out, so the test can later see which were
		// closed.
		SleepDbAdapter db = new SleepDbAdapter(main) {
			@Override
			public Cursor getAllAlarms() {
				Cursor c = super.getAllAlarms();
				cursors.add(c);
				return c;
			}
		}.open();
		// Reflection puts the recording adapter in the private field that getDbAdapter returns, so
		// later screens read through it.
		Field field = SleeptimeMain.class.getDeclaredField("dbAdapter");
		field.setAccessible(true);
		field.set(main, db);
		return cursors;
	}

	@Test
	public void roundButtonAddsAlarmToListAndHeaderAndRefusesPastOneShot() {
		SleeptimeMain main = startMain(null);
		click(main, R.id.navalarms);
		// With no alarms the header shows the placeholder.
		assertEquals("--:--", ((TextView) main.findViewById(R.id.alarmval)).getText().toString());

		click(main, R.id.fab);
		// Two hours ahead keeps the alarm on a future minute.
		Calendar time = fromNow(2 * HOUR);
		setInEditor(time, "Gym");
		Cursor alarm = newestAlarm(main);
		assertEquals(3, longOf(alarm, "alarmtype"));
		assertEquals(minuteOf(time), longOf(alarm, "alarmtime") / 60000);
		// The OS alarm fires at exactly the stored time.
		assertEquals(longOf(alarm, "alarmtime"), osAlarms().peekNextScheduledAlarm().getTriggerAtMs());
		// The row text starts with the alarm's own text followed by an opening parenthesis.
		assertTrue(rowTexts((ListView) main.findViewById(R.id.alarmlist)).get(0).startsWith("Gym ("));
		assertEquals(View.VISIBLE, main.findViewById(R.id.alarmdismissbutt2).getVisibility());

		click(main, R.id.fab);
		// A time two hours ago is refused with an "Invalid Date" dialog and nothing is stored, so
		// the count stays at one.
		setInEditor(fromNow(-2 * HOUR), null);
		assertEquals("Invalid Date", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(1, main.getDbAdapter().getAllAlarms().getCount());
	}

	@Test
	public void rowSwitchEditorAndDeleteKeepRowAndOsAlarmInStep() {
		SleeptimeMain main = startMain(null);
		// Stored and scheduled directly, one hour ahead and one-shot.
		main.setAlarm(System.currentTimeMillis() + HOUR, (byte) 0, "Run");
		click(main, R.id.navalarms);
		ListView list = main.findViewById(R.id.alarmlist);

		((Switch) list.getChildAt(0).findViewById(R.id.alarmenabledswitch)).setChecked(false);
		// Once the switch is off, the row's flag is 0 and the OS alarm is gone.
		idle();
		assertEquals(0, longOf(newestAlarm(main), "alarmenabled"));
		assertTrue(osAlarms().getScheduledAlarms().isEmpty());

		// Clicking the row opens the editor for that alarm.
		list.getChildAt(0).performClick();
		idle();
		Calendar time = fromNow(3 * HOUR);
		setInEditor(time, "Swim");
		Cursor alarm = newestAlarm(main);
		// Saving from the editor turns the alarm back on even though its switch was off.
		assertEquals(1, longOf(alarm, "alarmenabled"));
		assertEquals("Swim", alarm.getString(alarm.getColumnIndex("alarmtext")));
		assertEquals(minuteOf(time), osAlarms().peekNextScheduledAlarm().getTriggerAtMs() / 60000);

		// Delete asks first, and only the positive button removes the row and its OS alarm.
		list.getChildAt(0).findViewById(R.id.deletebutt).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, main.getDbAdapter().getAllAlarms().getCount());
		assertTrue(osAlarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void headerPicksEarliestUpcomingEnabledAlarmAndRowsShowRepeatDays() throws Exception {
		SleeptimeMain main = startMain(null);
		((SleeptimeApplication) main.getApplication()).setTimeFormat(false);
		// Rows are written straight to the adapter, so none of them has an OS alarm; only the list
		// and the header read them.
		SleepDbAdapter db = main.getDbAdapter();
		long now = System.currentTimeMillis();
		// Saved enabled, then switched off.
		long disabled = db.saveAlarm(now + HOUR, (byte) 3, 0, (byte) 0, "Off");
		db.updateAlarm(disabled, now + HOUR, 0, (byte) 0, "Off", false);
		long past = db.saveAlarm(now - HOUR, (byte) 3, 0, (byte) 0, "Past");
		db.saveAlarm(now + 5 * HOUR, (byte) 3, 0, (byte) 0, "Later");
		// Repeat 127 sets all seven day bits.
		db.saveAlarm(now + 3 * HOUR, (byte) 3, 0, (byte) 127, "Daily");
		// Repeat 62 is 2 + 4 + 8 + 16 + 32, Monday to Friday. Type 2 with empty text is shown as a
		// wake-up alarm.
		db.saveAlarm(now + 4 * HOUR, (byte) 2, 0, (byte) 62, "");
		// Swapped in after the rows are saved but before the list opens, so only the cursors the
		// list screen asks for are recorded.
		List<Cursor> cursors = keepAlarmCursors(main);
		click(main, R.id.navalarms);
		// Only the list's own cursor stays open; the header's is closed once it is read.
		Cursor listed = ((FragmentAlarmList) main.getFragmentManager().findFragmentById(R.id.fragment_container)).allCursor;
		for (Cursor c : cursors) {
			assertTrue(c == listed || c.isClosed());
		}

		// The disabled and past alarms are skipped, so the header shows the daily alarm three
		// hours ahead. The time format was set to false above, so the hour is unpadded and the
		// minute has two digits.
		Calendar daily = fromNow(3 * HOUR);
		assertEquals(String.format(Locale.US, "%d:%02d", daily.get(Calendar.HOUR_OF_DAY), daily.get(Calendar.MINUTE)),
				((TextView) main.findViewById(R.id.alarmval)).getText().toString());
		List<String> rows = rowTexts((ListView) main.findViewById(R.id.alarmlist));
		// The wake-up row is expected first and the daily row second.
		assertEquals("Wakeup alarm (Mon, Tue, Wed, Thu, Fri)", rows.get(0));
		assertEquals("Daily (Everyday)", rows.get(1));
		// A one-shot alarm in the past is switched off as it is shown.
		Cursor pastRow = db.getAlarm(past);
		pastRow.moveToFirst();
		assertEquals(0, longOf(pastRow, "alarmenabled"));
	}
}
