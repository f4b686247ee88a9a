/*
 * Lets the user pick a bedtime and passes it to the activity to list wake-up times. initFragment
 * must run first, because the picker setup reads myActivity and myApplication. The picker opens at
 * the activity's last selected hour and minute when both are set, or otherwise at the current
 * time. A click stores the chosen time back on the activity, so the screen reopens at it.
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
 * This fragment is where user selects what time to go to sleep
 */
public class FragmentSelectSleepTime extends MyFragment {
	public static final String ARG_SECTION_NUMBER = "placeholder_text";
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		initFragment();
		Utils.logData("From FragmentSelectWakeupTime");
		final View view = inflater.inflate(R.layout.layout_sleeptime,container, false);
		Button setButt = (Button) view.findViewById(R.id.setwakeuptime);
		FontUtils.setCustomFont(getActivity(), setButt, FontUtils.FONT_OSWALDLIGHT);
		FontUtils.setCustomFont(getActivity(), view.findViewById(R.id.whenwakeuptext), FontUtils.FONT_OSWALD);
		
		final TimePicker picker = (TimePicker) view.findViewById(R.id.timePicker2);
		((TextView) view.findViewById(R.id.calctext)).setText("Calculations consider the time you take to fall asleep as " + myApplication.getSleeptimeAdjust() + " minutes. You can set what's right for you in settings page!");
		
		Utils.logData("Time format " + myApplication.getTimeFormat());
		
		// A true time format setting selects the 12-hour picker, and false selects 24-hour.
		if(myApplication.getTimeFormat()){
			picker.setIs24HourView(false);
		}else{
			picker.setIs24HourView(true);
		}		
		// Both values must be above -1; the home screen resets them to -1, so after visiting it
		// the picker starts from now.
		if(myActivity.selectedHour > -1 && myActivity.selectedMinute > -1){
			picker.setCurrentHour(myActivity.selectedHour);
			picker.setCurrentMinute(myActivity.selectedMinute);
		}else{
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			// HOUR_OF_DAY runs from 0 to 23, which the picker accepts in either display mode.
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
				// The activity is told first, and then the picked values are saved for the next
				// time this screen opens.
				myActivity.showWakeupTimes(hour, minute);
				myActivity.selectedHour = picker.getCurrentHour();
				myActivity.selectedMinute = picker.getCurrentMinute();
			}
		});
		return view;
	}
}
