/*
 * Shows seven candidate wake-up times after the bedtime passed in the "times" argument and sets an
 * alarm of the argument's type for the one the user taps. Each entry adds a further 90 minutes
 * plus the fall-asleep adjustment.
 */
package com.zenratro.sleeptime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenratro.sleeptime.utils.TagHolder;
import com.zenratro.sleeptime.utils.Utils;

/**
 * Time list fragment
 */
public class FragmentWakeupTimeList extends MyFragment {
	
	public static final String ARG_SECTION_NUMBER = "placeholder_text";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		initFragment();
		
		final long time = getArguments().getLong("times");
		// The alarm type arrives as a short and is narrowed to a byte, so values outside -128 to
		// 127 wrap around.
		final byte altype = (byte) getArguments().getShort("altype");
		
		Utils.logData("Getting wakeup times for " + Utils.millisToString(time));
		
		// Steps of 90 minute sleep cycles, plus the time taken to fall asleep
		long[] timesArr = {5400000L + time + myApplication.getSleeptimeAdjust() * 60000,
				10800000L + time + myApplication.getSleeptimeAdjust() * 60000,
				16200000L + time + myApplication.getSleeptimeAdjust() * 60000,
				21600000L + time + myApplication.getSleeptimeAdjust() * 60000,
				27000000L + time + myApplication.getSleeptimeAdjust() * 60000,
				32400000L + time + myApplication.getSleeptimeAdjust() * 60000,
				37800000L + time + myApplication.getSleeptimeAdjust() * 60000,};
		
		// The array is built earliest first: with a 14-minute adjustment, entries fall 104, 194
		// and so on up to 644 minutes after time. A false list order reverses it.
		if(!myApplication.getListOrder()){
			Utils.reverse(timesArr);
		}
		
		TimesBaseAdapter tAdapter = new TimesBaseAdapter(myActivity, timesArr);
		View view = inflater.inflate(R.layout.layout_timeslistview, container,false);
		
		ListView lView = (ListView) view.findViewById(R.id.timelistview);
		lView.setAdapter(tAdapter);
		
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Unlike the bedtime list, the bedtime comes first here and the tapped row's
				// altime second.
				myActivity.setAlarm(altype, time, ((TagHolder)view.getTag()).altime);
			}
		});
		
		return view;
	}
	
}
