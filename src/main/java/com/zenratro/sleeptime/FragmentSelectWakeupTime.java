/*
 * Lets the user pick a wake-up time and passes it to the activity's showSleepTimes to list
 * bedtimes. After initFragment sets the shared fields, the picker is put in 12- or 24-hour mode
 * from the time format setting. It starts from the activity's saved hour and minute, or from the
 * current time when either is -1.
 */
package com.zenratro.sleeptime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenratro.sleeptime.utils.FontUtils;
import com.zenratro.sleeptime.utils.Utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * This fragment is where user selects what time to wake up
 */
public class FragmentSelectWakeupTime extends MyFragment {
	public static final String ARG_SECTION_NUMBER = "placeholder_text";
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		initFragment();
		Utils.logData("From FragmentSelectWakeupTime");
		final View view = inflater.inflate(R.layout.layout_wakeuptime,
				container, false);
		Button setButt = (Button) view.findViewById(R.id.setsleeptime);
		
		FontUtils.setCustomFont(myActivity, setButt, FontUtils.FONT_OSWALDLIGHT);
		FontUtils.setCustomFont(myActivity, view.findViewById(R.id.whensleeptext), FontUtils.FONT_OSWALD);
		
		final TimePicker picker = (TimePicker) view.findViewById(R.id.timePicker1);
		
		// Here a true setting means 12-hour display.
		if(myApplication.getTimeFormat()){
			picker.setIs24HourView(false);
		}else{
			picker.setIs24HourView(true);
		}
		// The bedtime picker and the home screen share these fields, and the home screen resets
		// them to -1.
		if(myActivity.selectedHour > -1 && myActivity.selectedMinute > -1){
			picker.setCurrentHour(myActivity.selectedHour);
			picker.setCurrentMinute(myActivity.selectedMinute);
		}else{
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			picker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			picker.setCurrentMinute(cal.get(Calendar.MINUTE));
		}
		
		((TextView) view.findViewById(R.id.calctext)).setText("Calculations use the time you take to fall asleep as " + myApplication.getSleeptimeAdjust() + " minutes. You can adjust this to what's right for you in settings page!");
		
		setButt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Utils.logData("Got clicko on set butt");
				int hour = picker.getCurrentHour();
				int minute = picker.getCurrentMinute();
				// The picked time is stored after showSleepTimes, so returning to this screen
				// shows the same time.
				myActivity.showSleepTimes(hour, minute);
				myActivity.selectedHour = picker.getCurrentHour();
				myActivity.selectedMinute = picker.getCurrentMinute();
			}
		});
		return view;
	}
}
