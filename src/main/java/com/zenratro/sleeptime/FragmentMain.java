/*
 * Builds the home screen: three buttons get two-line labels, and a top panel shows either a
 * doughnut chart of logged sleep ratings or a fallback image. onCreateView calls initFragment
 * before anything reads myActivity or myApplication. It then styles the labels and calls
 * setTopView. setTopView reads every stored sleep through the activity's database adapter, counts
 * the ratings, and passes parallel arrays of counts, labels and colors to the two chart builders.
 * It also clears the activity's selected hour and minute, so the picker screens start from the
 * current time.
 */
package com.zenratro.sleeptime;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zenratro.sleeptime.utils.FontUtils;
import com.zenratro.sleeptime.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Home screen fragment
 */
public class FragmentMain extends MyFragment {
	public static final String ARG_SECTION_NUMBER = "placeholder_text";
	

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		initFragment();
		final View view = inflater.inflate(R.layout.layout_mainfragment,
				container, false);
		
		// Each label is a title in the light custom font followed by a subtitle on its own line;
		// the same steps repeat for each button with a different subtitle color.
		Button butt1 = (Button) view.findViewById(R.id.butt1);
		String bText1 = "Best time to wake up";
		String bText2 = "I know when I will sleep";
		SpannableString span1 = FontUtils.getCustomFontSpannedString(myActivity, null, bText1, FontUtils.FONT_OSWALDLIGHT);
		SpannableString span2 = new SpannableString("\n" + bText2);
		// The range ends at bText2.length() + 1 so it covers the leading newline plus the whole
		// subtitle, which is drawn at half the title size.
		span2.setSpan(new RelativeSizeSpan(0.5f), 0, bText2.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span2.setSpan(new ForegroundColorSpan(myActivity.getResources().getColor(R.color.DARKROSE)), 0, bText2.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		butt1.setText(TextUtils.concat(span1, span2));
		
		Button butt2 = (Button) view.findViewById(R.id.butt2);
		bText1 = "Best time to sleep";
		bText2 = "I know when I want to wake up";
		span1 = FontUtils.getCustomFontSpannedString(myActivity, null, bText1, FontUtils.FONT_OSWALDLIGHT);
		span2 = new SpannableString("\n" + bText2);
		span2.setSpan(new RelativeSizeSpan(0.5f), 0, bText2.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span2.setSpan(new ForegroundColorSpan(myActivity.getResources().getColor(R.color.DARKGREEN)), 0, bText2.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		butt2.setText(TextUtils.concat(span1, span2));
		
		Button butt3 = (Button) view.findViewById(R.id.butt3);
		bText1 = "Sleep now!";
		bText2 = "Find best times to wake up";
		span1 = FontUtils.getCustomFontSpannedString(myActivity, null, bText1, FontUtils.FONT_OSWALDLIGHT);
		span2 = new SpannableString("\n" + bText2);
		span2.setSpan(new RelativeSizeSpan(0.5f), 0, bText2.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span2.setSpan(new ForegroundColorSpan(myActivity.getResources().getColor(R.color.DARKGREY)), 0, bText2.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		butt3.setText(TextUtils.concat(span1, span2));
		
		FontUtils.setCustomFont(myActivity, view.findViewById(R.id.howsleeptext), FontUtils.FONT_OSWALD);
		setTopView(view);
		
		loadAds(view);
		return view;
	}


	/**
	 * Hides both top containers first, then makes exactly one of them visible: the chart when
	 * analytics are enabled and at least one sleep is stored, otherwise the image.
	 */
	private void setTopView(View view) {
		view.findViewById(R.id.sleepgraph_container).setVisibility(View.GONE);
		view.findViewById(R.id.sleepimg_container).setVisibility(View.GONE);
		Cursor cursor = null;
		// Because && short-circuits, the cursor is fetched only when analytics are enabled and
		// otherwise stays null; the close below runs whenever a cursor was fetched, including an
		// empty one.
		if(myApplication.getSleepAnalyticsEnabled() && (cursor = myActivity.getDbAdapter().fetchAllSleeps()).getCount() > 0){
			// Sleep analysis visualisation is possible
			List<double[]> values = new ArrayList<double[]>();
			int sDC = 0, dDC = 0;
			int sDD = 0, dDD = 0;
			while (cursor.moveToNext()) {
				// Each rating from 1 to 4 fills one counter; any other value is not counted and
				// adds no slice.
				switch (cursor.getInt(cursor.getColumnIndex("rating"))) {
				case 1:
					dDD++;
					break;
				case 2:
					sDD++;
					break;
				case 3:
					dDC++;
					break;
				case 4:
					sDC++;
					break;
				}
			}
			ArrayList<Integer> arr = new ArrayList<Integer>();
			ArrayList<String> sArr = new ArrayList<String>();
			ArrayList<String> cArr = new ArrayList<String>();
			// Counts are copied in a fixed order matched to indexes 0 to 3 of the code and color
			// tables, and zero counts are skipped, so the three lists stay aligned and no slice is
			// empty. Example: ratings 4, 4, 1 give sDC = 2 and dDD = 1, so the chart gets values
			// [2, 1] labelled SLEEP_CODES[0] and SLEEP_CODES[3].
			if(sDC > 0){
				arr.add(sDC);
				sArr.add(Utils.SLEEP_CODES[0]);
				cArr.add(Utils.COLOR_CODES[0]);
			}
			if(dDC > 0){
				arr.add(dDC);
				sArr.add(Utils.SLEEP_CODES[1]);
				cArr.add(Utils.COLOR_CODES[1]);
			}
			if(sDD > 0){
				arr.add(sDD);
				sArr.add(Utils.SLEEP_CODES[2]);
				cArr.add(Utils.COLOR_CODES[2]);
			}
			if(dDD > 0){
				arr.add(dDD);
				sArr.add(Utils.SLEEP_CODES[3]);
				cArr.add(Utils.COLOR_CODES[3]);
			}
			
			double[] vals = new double[arr.size()];
			String[] tls = new String[arr.size()];
			int[] colors = new int[arr.size()];
			for(int i = 0; i < arr.size();i++){
				vals[i] = arr.get(i);
				tls[i] = sArr.get(i);
				colors[i] = Color.parseColor(cArr.get(i));
			}
			values.add(vals);
			List<String[]> titles = new ArrayList<String[]>();
			titles.add(tls);
			view.findViewById(R.id.sleepgraph_container).setVisibility(View.VISIBLE);
			
			// These settings run after buildCategoryRenderer, so the label size of 20 and the zero
			// margins replace its defaults.
			DefaultRenderer renderer = buildCategoryRenderer(colors);
			renderer.setBackgroundColor(getActivity().getResources().getColor(R.color.BGGRAY));
			renderer.setLabelsColor(Color.DKGRAY);
			renderer.setPanEnabled(false);
			renderer.setShowLegend(false);
			renderer.setScale(1.2f);
			renderer.setLabelsTextSize(20.0f);
			renderer.setMargins(new int[] { 0, 0, 0, 0 });
			// The single values entry becomes a single category, so the doughnut has one ring; the
			// chart view is inserted at child index 0 of the inner frame.
			GraphicalView gView = ChartFactory.getDoughnutChartView(myActivity,buildMultipleCategoryDataset("Project budget", titles, values),renderer);
			((FrameLayout) view.findViewById(R.id.sleepgraph_container1)).addView(gView,0);
		}else{
			view.findViewById(R.id.sleepimg_container).setVisibility(View.VISIBLE);
		}
		if (cursor != null) cursor.close();
		// Resetting both fields to -1 makes the time picker screens open at the current time next
		// time.
		myActivity.selectedHour = -1;
		myActivity.selectedMinute = -1;
	}


	/**
	 * Adds one series renderer per color in array order, so slice i is drawn in colors[i].
	 */
	private DefaultRenderer buildCategoryRenderer(int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setMargins(new int[] { 20, 30, 15, 0 });
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Adds one category per entry in values, pairing values.get(k) with titles.get(k) and naming
	 * it with the string of 2007 plus k; titles needs at least as many entries as values.
	 */
	private MultipleCategorySeries buildMultipleCategoryDataset(String title, List<String[]> titles,List<double[]> values) {
		MultipleCategorySeries series = new MultipleCategorySeries(title);
		int k = 0;
		for (double[] value : values) {
			series.add("" + (2007 + k), titles.get(k), value);
			k++;
		}
		return series;
	}
}
