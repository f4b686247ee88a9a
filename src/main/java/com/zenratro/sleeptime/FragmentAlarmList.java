/*
 * Lists the stored alarms, shows the next upcoming one in a header, and creates new alarms through
 * a dialog. onCreateView opens allCursor for the list adapter and fills the header through
 * showLatestAlarmDetails. refreshListing reopens that cursor and repaints the header after an add
 * or a removal, and onDestroyView closes it. The add dialog switches between a date/time picker
 * and weekday toggles, packs the toggles into a repeat bitmask, and passes the time, mask and
 * trimmed text to the activity's setAlarm. The header scans every enabled alarm for the earliest
 * future time, counting a repeating alarm by its next occurrence.
 */
package com.zenratro.sleeptime;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenratro.sleeptime.utils.FontUtils;
import com.zenratro.sleeptime.utils.Utils;

import java.util.Calendar;
import java.util.Locale;

public class FragmentAlarmList extends MyFragment {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	public static final String ARG_SECTION_NUMBER = "placeholder_text";

	private SleepDbAdapter mDbHelper;

	/**
	 * Adapter over allCursor; refreshListing swaps its cursor, and the fragment itself is passed
	 * to it as the third argument.
	 */
	AlarmListCursorAdapter alAdapter;

	/**
	 * Owned by this fragment: it is closed in onDestroyView and replaced in refreshListing.
	 */
	Cursor allCursor;

	private ListView listView;

	private View view;

	public FragmentAlarmList() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		initFragment();

		mDbHelper = myActivity.getDbAdapter();

		view = inflater.inflate(R.layout.layout_alarmlist, container, false);

		listView = (ListView) view.findViewById(R.id.alarmlist);

		// Runs before allCursor is opened, because it makes and closes its own query.
		showLatestAlarmDetails();

		allCursor = mDbHelper.getAllAlarms();

		alAdapter = new AlarmListCursorAdapter(myActivity, allCursor, this);

		// An empty, selectable footer view adds one blank row after the last alarm.
		listView.addFooterView(new View(myActivity), null, true);

		listView.setAdapter(alAdapter);

		view.findViewById(R.id.fab).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final CheckBox repeatBox;
				LayoutInflater li = LayoutInflater.from(myActivity);
				final View promptsView = li.inflate(R.layout.layout_alarmeditor, null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(myActivity);

				alertDialogBuilder.setView(promptsView);

				final ToggleButton monButt = (ToggleButton) promptsView.findViewById(R.id.repmon);
				final ToggleButton tueButt = (ToggleButton) promptsView.findViewById(R.id.reptue);
				final ToggleButton wedButt = (ToggleButton) promptsView.findViewById(R.id.repwed);
				final ToggleButton thuButt = (ToggleButton) promptsView.findViewById(R.id.repthu);
				final ToggleButton friButt = (ToggleButton) promptsView.findViewById(R.id.repfri);
				final ToggleButton satButt = (ToggleButton) promptsView.findViewById(R.id.repsat);
				final ToggleButton sunButt = (ToggleButton) promptsView.findViewById(R.id.repsun);


				final EditText alTextView = (EditText) promptsView.findViewById(R.id.altext);


				alTextView.setVisibility(View.VISIBLE);

				final View tabtime = promptsView.findViewById(R.id.tabtime);
				final View tabdate = promptsView.findViewById(R.id.tabdate);
				final TimePicker tPicker = (TimePicker) promptsView.findViewById(R.id.timePicker);
				final DatePicker dPicker = (DatePicker) promptsView.findViewById(R.id.datepicker);

				// A true getTimeFormat means 12-hour display, which matches the AM/PM formatting
				// in showLatestAlarmDetails.
				if (!myApplication.getTimeFormat()) {
					tPicker.setIs24HourView(true);
				} else {
					tPicker.setIs24HourView(false);
				}

				// Both pickers start at the current date and time.
				Calendar cal = Calendar.getInstance(Locale.getDefault());
				cal.setTimeInMillis(System.currentTimeMillis());

				tPicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				tPicker.setCurrentMinute(cal.get(Calendar.MINUTE));

				dPicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));


				tabtime.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dPicker.setVisibility(View.GONE);
						tPicker.setVisibility(View.VISIBLE);

						tabdate.setBackgroundResource(0);
						tabtime.setBackgroundResource(R.drawable.border_bottom_blue);
					}
				});

				tabdate.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tPicker.setVisibility(View.GONE);
						dPicker.setVisibility(View.VISIBLE);

						tabtime.setBackgroundResource(0);
						tabdate.setBackgroundResource(R.drawable.border_bottom_blue);
					}
				});

				repeatBox = (CheckBox) promptsView.findViewById(R.id.repcheckbox);

				repeatBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Checking repeat hides the date and time tabs and shows the weekday
						// toggles. Unchecking clears every toggle, so a day left selected cannot
						// turn the alarm into a repeating one.
						if (isChecked) {

							promptsView.findViewById(R.id.datetimetabs).setVisibility(View.GONE);
							promptsView.findViewById(R.id.repbuttholder).setVisibility(View.VISIBLE);
						} else {
							monButt.setChecked(false);
							tueButt.setChecked(false);
							wedButt.setChecked(false);
							thuButt.setChecked(false);
							friButt.setChecked(false);
							satButt.setChecked(false);
							sunButt.setChecked(false);

							promptsView.findViewById(R.id.datetimetabs).setVisibility(View.VISIBLE);
							promptsView.findViewById(R.id.repbuttholder).setVisibility(View.GONE);
						}
					}
				});

				alertDialogBuilder.setTitle("New alarm").setCancelable(true).setPositiveButton("Add", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Sunday uses bit 0 and Monday through Saturday use bits 1 to 6. For
						// example, Monday plus Wednesday gives 2 | 8 = 10, and with no toggle the
						// mask stays 0, which means a one-time alarm.
						byte repeatFlag = 0;

						if (monButt.isChecked()) {
							repeatFlag = (byte) (repeatFlag | (1 << 1));
						}
						if (tueButt.isChecked()) {
							repeatFlag = (byte) (repeatFlag | (1 << 2));
						}
						if (wedButt.isChecked()) {
							repeatFlag = (byte) (repeatFlag | (1 << 3));
						}
						if (thuButt.isChecked()) {
							repeatFlag = (byte) (repeatFlag | (1 << 4));
						}
						if (friButt.isChecked()) {
							repeatFlag = (byte) (repeatFlag | (1 << 5));
						}
						if (satButt.isChecked()) {
							repeatFlag = (byte) (repeatFlag | (1 << 6));
						}
						if (sunButt.isChecked()) {
							repeatFlag = (byte) (repeatFlag | (1));
						}

						Calendar cal = Calendar.getInstance(Locale.getDefault());
						// The date picker's value is combined with the time even while it is
						// hidden for a repeating alarm; seconds are set to 0.
						cal.set(dPicker.getYear(), dPicker.getMonth(), dPicker.getDayOfMonth(), tPicker.getCurrentHour(), tPicker.getCurrentMinute(), 0);

						String alText = alTextView.getText().toString().trim();

						// Only one-time alarms are checked against the clock, so a repeating alarm
						// may carry a past date.
						if (repeatFlag == 0 && cal.getTimeInMillis() <= System.currentTimeMillis()) {
							new AlertDialog.Builder(myActivity).setTitle("Invalid Date").setMessage("Can't set alarm for past time!").setNegativeButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setIconAttribute(android.R.attr.alertDialogIcon).show();
						} else {
							myActivity.setAlarm(cal.getTimeInMillis(), repeatFlag, alText);

							// The list and the header are reloaded so that the new alarm shows at
							// once.
							refreshListing();

							showLatestAlarmDetails();
						}

					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				alertDialogBuilder.create().show();
			}
		});

		loadAds(view);

		return view;
	}


	/**
	 * Finds the earliest upcoming alarm and shows its time, its day text and a cancel button. When
	 * there is none, it shows "--:--" and hides the cancel button and the labels.
	 */
	private void showLatestAlarmDetails() {

		Cursor cursor = mDbHelper.getAllAlarms();

		TextView time1 = (TextView) view.findViewById(R.id.alarmval);
		TextView time2 = (TextView) view.findViewById(R.id.alarmval1);

		TextView attext = (TextView) view.findViewById(R.id.daytext);

		Button butt = (Button) view.findViewById(R.id.alarmdismissbutt2);

		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) cursor.close();

			view.findViewById(R.id.alarmtime_container).setVisibility(View.VISIBLE);
			view.findViewById(R.id.alarmdismissbutt2).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.alarmtxt1).setVisibility(View.INVISIBLE);
			attext.setVisibility(View.INVISIBLE);

			time1.setText("--:--");
			time2.setText("");

			Utils.logData("No latest alarm");
		} else {
			// Zero in latestAlTime means no candidate yet; alId holds the id of the best row found
			// so far.
			long latestAlTime = 0, alId = 0;


			while (cursor.moveToNext()) {
				// Skip disabled alarms
				if (cursor.getInt(cursor.getColumnIndex("alarmenabled")) == 0) {
					continue;
				}

				long alt = cursor.getLong(cursor.getColumnIndex("alarmtime"));
				byte rflag = (byte) cursor.getShort(cursor.getColumnIndex("alarmrepeat"));

				// If alarm is set for some time in the past ... and its not a repeated alarm
				// then we ignore it here
				if (rflag == 0 && alt < System.currentTimeMillis()) {
					continue;
				}


				// One-time alarms compete by their stored time. Repeating ones compete by the time
				// Utils.getNextAlarmTimeForRepeat returns for the stored time and mask.
				if (rflag == 0) {
					if (latestAlTime == 0 || latestAlTime > alt) {
						latestAlTime = alt;
						alId = cursor.getLong(cursor.getColumnIndex("_id"));
					}
				} else {
					long ltime = Utils.getNextAlarmTimeForRepeat(alt, rflag);

					// The first candidate is always taken. A later repeating alarm replaces it
					// only when its next time is positive and earlier.
					if (latestAlTime == 0 || ltime > 0 && latestAlTime > ltime) {
						latestAlTime = ltime;
						alId = cursor.getLong(cursor.getColumnIndex("_id"));
					}
				}

			}
			cursor.close();

			// Reached when every row was disabled or was a one-time alarm in the past.
			if (latestAlTime == 0) {
				// No upcoming alarm

				view.findViewById(R.id.alarmtime_container).setVisibility(View.VISIBLE);
				view.findViewById(R.id.alarmdismissbutt2).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.alarmtxt1).setVisibility(View.INVISIBLE);
				attext.setVisibility(View.INVISIBLE);

				time1.setText("--:--");
				time2.setText("");

				Utils.logData("No latest alarm");

				return;
			}

			view.findViewById(R.id.alarmtime_container).setVisibility(View.VISIBLE);
			view.findViewById(R.id.alarmdismissbutt2).setVisibility(View.VISIBLE);
			view.findViewById(R.id.alarmtxt1).setVisibility(View.VISIBLE);
			attext.setVisibility(View.VISIBLE);
			FontUtils.setCustomFont(myActivity, view.findViewById(R.id.alarmtxt1), FontUtils.FONT_OSWALDLIGHT);

			butt.setVisibility(View.VISIBLE);
			FontUtils.setCustomFont(myActivity, butt, FontUtils.FONT_OSWALD);

			// Copied to a final local so the click handler can capture it.
			final long alId1 = alId;

			butt.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {

					new AlertDialog.Builder(myActivity).setTitle("Cancel alarm?").setMessage("Are you sure you want to cancel this alarm..").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							myActivity.removeAlarm(alId1);

							// The header and the list are rebuilt after removal, so the next alarm
							// takes its place.
							showLatestAlarmDetails();

							refreshListing();

							Toast.makeText(myActivity, "Alarm dismissed", Toast.LENGTH_SHORT).show();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).create().show();

				}
			});

			Calendar cal = Calendar.getInstance();

			// Calendar.get(Calendar.AM_PM) == 0 is AM
			cal.setTimeInMillis(latestAlTime);

			// The 12-hour branch writes the suffix into time2: 13:05 becomes "1:05" with "PM", and
			// 00:05 becomes "12:05" with "AM". Minutes below 10 get a leading zero.
			if (myApplication.getTimeFormat()) {
				// Calendar.HOUR is 0 for twelve o'clock
				int hour12 = cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR);
				time1.setText(hour12 + ":" + (cal.get(Calendar.MINUTE) < 10 ? ("0" + cal.get(Calendar.MINUTE)) : cal.get(Calendar.MINUTE)));
				time2.setText((cal.get(Calendar.AM_PM) == 0) ? "AM" : "PM");
			} else {
				// The 24-hour branch pads minutes but not hours, so 09:07 shows as "9:07".
				time1.setText(cal.get(Calendar.HOUR_OF_DAY) + ":" + (cal.get(Calendar.MINUTE) < 10 ? ("0" + cal.get(Calendar.MINUTE)) : cal.get(Calendar.MINUTE)));
			}

			attext.setText(Utils.getDayString(cal));

			Utils.logData("Got latest alarm " + Utils.millisToString(latestAlTime));
		}

		FontUtils.setCustomFont(myActivity, time1, FontUtils.FONT_OSWALD);
		FontUtils.setCustomFont(myActivity, time2, FontUtils.FONT_OSWALD);
		FontUtils.setCustomFont(myActivity, attext, FontUtils.FONT_OSWALD);

	}

	/** The list's cursor is closed with its view; onCreateView opens a new one. */
	@Override
	public void onDestroyView() {
		if (allCursor != null)
			allCursor.close();
		super.onDestroyView();
	}

	/**
	 * Closes the current cursor and refreshes the header, then gives the adapter a new query over
	 * all alarms.
	 */
	public void refreshListing() {
		if (allCursor != null)
			allCursor.close();


		showLatestAlarmDetails();

		allCursor = mDbHelper.getAllAlarms();

		alAdapter.changeCursor(allCursor);
	}

}
