/*
 * Shows seven candidate bedtimes for a wake-up time passed in the "times" argument and sets an
 * alarm for the one the user taps. Each entry steps back a further 90 minutes and also subtracts
 * the fall-asleep adjustment in minutes.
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
public class FragmentSleepTimeList extends MyFragment {
	
	public static final String ARG_SECTION_NUMBER = "placeholder_text";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initFragment();
		final long time = getArguments().getLong("times");
		Utils.logData("Getting sleep times for " + Utils.millisToString(time));
		// Steps of 90 minute sleep cycles, minus the time taken to fall asleep
		long[] timesArr = {	time - 5400000L - myApplication.getSleeptimeAdjust() * 60000,
				time - 10800000L - myApplication.getSleeptimeAdjust() * 60000,
				time - 16200000L - myApplication.getSleeptimeAdjust() * 60000,
				time - 21600000L - myApplication.getSleeptimeAdjust() * 60000,
				time - 27000000L - myApplication.getSleeptimeAdjust() * 60000,
				time - 32400000L - myApplication.getSleeptimeAdjust() * 60000,
				time - 37800000L - myApplication.getSleeptimeAdjust() * 60000,};
		// The array runs from the latest bedtime to the earliest. With a 14-minute adjustment, the
		// first entry is 90 + 14 = 104 minutes before time and the last is 630 + 14 = 644. A false
		// list order reverses it.
		if(!myApplication.getListOrder()){
			Utils.reverse(timesArr);
		}
		
		TimesBaseAdapter tAdapter = new TimesBaseAdapter(myActivity, timesArr);
		View view = inflater.inflate(R.layout.layout_timeslistview, container,
				false);
		
		ListView lView = (ListView) view.findViewById(R.id.timelistview);
		lView.setAdapter(tAdapter);
		
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The alarm gets type 1, then the tapped row's altime from its TagHolder tag as
				// the bedtime, then the wake-up time.
				myActivity.setAlarm((byte)1, ((TagHolder)view.getTag()).altime, time);
			}
		});
		
		return view;
	}
	
}
