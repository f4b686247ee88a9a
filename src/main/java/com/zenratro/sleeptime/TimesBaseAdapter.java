package com.zenratro.sleeptime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenratro.sleeptime.utils.FontUtils;
import com.zenratro.sleeptime.utils.TagHolder;
import com.zenratro.sleeptime.utils.Utils;

import java.util.Calendar;

/**
 * Lists candidate wake-up times. count covers only future entries, which sit at the front of an
 * ascending array; a descending array is that one reversed, so getView reads it from the end.
 */
public class TimesBaseAdapter extends BaseAdapter {
	private SleeptimeMain mContext;
	int count = 0;
	private long[] timesArr;
	Calendar tCal;
	int currDay;

	public TimesBaseAdapter(SleeptimeMain c,long[] arr) {
		mContext = c;
		timesArr = arr;
		tCal = Calendar.getInstance();
		// Today's day of month is captured once. Rows on any other day show the next-day label.
		currDay = tCal.get(Calendar.DAY_OF_MONTH);
		
		// Only times still in the future are listed
		for(int i=0;i<timesArr.length;i++){
			
			tCal.setTimeInMillis(timesArr[i]);
			if(tCal.getTimeInMillis() > System.currentTimeMillis())
				count++;
			
			
		}
		
	}

	public int getCount() {
		Utils.logData("Returning length " + count);
		return count;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Utils.logData("Getting data for " + position);
		// cycle is the row's number of 90 minute cycles less one, index its place in timesArr
		int cycle = position;
		int index = position;
		if (!((SleeptimeApplication) mContext.getApplication()).getListOrder()) {
			cycle = count - 1 - position;
			index = timesArr.length - 1 - cycle;
		}
		tCal.setTimeInMillis(timesArr[index]);
		// Drops the seconds but keeps the milliseconds. This happens before both formatting and
		// holder.altime.
		tCal.set(Calendar.SECOND, 0);

		if (convertView == null) {

			LayoutInflater inflater =
					(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_timeslistrow, parent, false);

			TagHolder holder = new TagHolder();
			holder.tText = (TextView) convertView.findViewById(R.id.text1);
			FontUtils.setCustomFont(mContext, holder.tText, FontUtils.FONT_OSWALD);

			holder.inText = (TextView) convertView.findViewById(R.id.text2);
			holder.alButt = (LinearLayout) convertView.findViewById(R.id.BtnToClick);
			holder.nextDay = (TextView) convertView.findViewById(R.id.nextdaytext);
			FontUtils.setCustomFont(mContext, holder.nextDay, FontUtils.FONT_OSWALD);

			convertView.setTag(holder);

		}

		// Format of the timestamps comes here
		String time = Utils.formatTime(tCal, ((SleeptimeApplication) mContext.getApplication())
				.getTimeFormat());
		TagHolder holder = (TagHolder) convertView.getTag();
		// holder.altime holds the time this row stands for.
		holder.altime = tCal.getTimeInMillis();
		holder.tText.setText(time);
		if (tCal.get(Calendar.DAY_OF_MONTH) != currDay) {

			holder.nextDay.setVisibility(View.VISIBLE);

		} else {
			holder.nextDay.setVisibility(View.GONE);
		}
		// Change colors of the lists
		if (cycle > 3) {
			holder.tText.setTextColor(mContext.getResources().getColor(R.color.DARKGREEN));
		} else {
			holder.tText.setTextColor(mContext.getResources().getColor(R.color.LIGHTBLACK));
		}

		// napTime is the time to fall asleep from settings.
		int napTime = ((SleeptimeApplication) mContext.getApplication()).getSleeptimeAdjust();

		// Each row is one more 90 minute sleep cycle plus the time to fall asleep
		switch (cycle) {

			case 0:
				holder.inText.setText("Nap for " + Utils.minutesToMinuteHour(90 + napTime));
				break;
			case 1:
				holder.inText.setText("Nap for " + Utils.minutesToMinuteHour(180 + napTime));
				break;
			case 2:
				holder.inText.setText("Nap for " + Utils.minutesToMinuteHour(270 + napTime));
				break;
			case 3:
				holder.inText.setText("Nap for " + Utils.minutesToMinuteHour(360 + napTime));
				break;
			case 4:
				holder.inText.setText("Sleep for " + Utils.minutesToMinuteHour(450 + napTime));
				break;
			case 5:
				holder.inText.setText("Sleep for " + Utils.minutesToMinuteHour(540 + napTime));
				break;
			case 6:
				holder.inText.setText("Sleep for " + Utils.minutesToMinuteHour(630 + napTime));
				break;

		}

		return convertView;
	}
}
