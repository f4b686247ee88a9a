/*
 * Lists every stored sleep from the activity's database adapter, or shows an empty message in
 * place of the list when there are none. A SimpleCursorAdapter maps three named columns to row
 * views. A custom ViewBinder replaces the default binding for three cursor column positions: a
 * relative date, a star rating, and a duration with start and end times. startManagingCursor hands
 * the cursor to the activity, so its lifecycle follows the activity's.
 */
package com.zenratro.sleeptime;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenratro.sleeptime.utils.FontUtils;
import com.zenratro.sleeptime.utils.Utils;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Sleep History Fragment
 */
public class FragmentSleepHistory extends Fragment {
	public static final String ARG_SECTION_NUMBER = "placeholder_text";

	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container, final Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.layout_sleephistory, container, false);
		Cursor cursor = ((SleeptimeMain)getActivity()).getDbAdapter().fetchAllSleeps();
		getActivity().startManagingCursor(cursor);
		// the desired columns to be bound
		String[] from = new String[] { "rating",
				"fromtime", "timetaken" };
		// the XML defined views which the data will be bound to
		int[] to = new int[] { R.id.rating, R.id.onday, R.id.duration };
		// create the adapter using the cursor pointing to the desired data
		// as well as the layout information
		SimpleCursorAdapter sleeps = new SimpleCursorAdapter(getActivity(), R.layout.layout_sleephistoryitem, cursor, from, to, 0);
		
		// With no rows the list is hidden and the empty text is shown; the adapter and binder are
		// still attached below.
		if(sleeps.getCount() == 0){
			mainView.findViewById(R.id.emptytext).setVisibility(View.VISIBLE);
			mainView.findViewById(R.id.historylist).setVisibility(View.GONE);
			FontUtils.setCustomFont(getActivity(), mainView.findViewById(R.id.emptytext), FontUtils.FONT_OSWALD);
		}
		
		sleeps.setViewBinder(new SimpleCursorAdapter.ViewBinder(){
			String viewdate;
			// Dispatches on the cursor column index it is given, not on the column name, so these
			// cases depend on the column order fetchAllSleeps returns; any other index returns
			// false and gets the adapter's default binding.
			public boolean setViewValue(View view, Cursor cursor, int column) {
				boolean viewHandled = false;
				if(column==1){
					// This fallback text stays if reading or formatting the start time throws.
					viewdate = "Date error!";
					try{
						viewdate = ""+DateUtils.getRelativeTimeSpanString(
								cursor.getLong(cursor.getColumnIndex("fromtime")),
								System.currentTimeMillis(),
								DateUtils.MINUTE_IN_MILLIS,
								DateUtils.FORMAT_ABBREV_RELATIVE);
					}catch(Exception e){
					}
					((TextView)view).setText(viewdate);
					
					// The tag marks a view whose font is already set, so recycled row views are
					// not restyled on every bind.
					if(view.getTag() == null){
						view.setTag(Boolean.valueOf(true));
						FontUtils.setCustomFont(getActivity(), view, FontUtils.FONT_OSWALD);
					}
					viewHandled = true;
				}else if(column == 3){
					((RatingBar)view).setRating(cursor.getInt(cursor.getColumnIndex("rating")));
					viewHandled = true;
				}else if(column == 4){
					long millis = cursor.getLong(cursor.getColumnIndex("timetaken"));
					// Example: 5,400,000 ms gives 1 hour and 90 - 60 = 30 minutes, which shows "01:30".
					String timeTaken = String.format(Locale.getDefault(),"%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
						    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)));
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("fromtime")));
					// The start and end times both use the app's time format setting, and the same
					// Calendar is reused for each.
					String from = Utils.formatTime(cal, ((SleeptimeApplication)getActivity().getApplication()).getTimeFormat());
					
					cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("totime")));
					String to = Utils.formatTime(cal, ((SleeptimeApplication)getActivity().getApplication()).getTimeFormat());
					((TextView)view).setText(timeTaken + " (" + from + " - " + to + ")");
					viewHandled = true;
				}
				return viewHandled;
			}
		});
		
		ListView lView = (ListView) mainView.findViewById(R.id.historylist);
		lView.setAdapter(sleeps);
		return mainView;
	}
}
