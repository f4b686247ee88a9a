/*
 * Shows a fixed explanation of sleep cycles with a share button, applies the custom fonts, and
 * loads ads through the base class. initFragment runs first because loadAds reads myApplication.
 */
package com.zenratro.sleeptime;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenratro.sleeptime.utils.FontUtils;

/**
 * Why Sleep Fragment
 */
public class FragmentWhySleep extends MyFragment {
	public static final String ARG_SECTION_NUMBER = "placeholder_text";

	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container, final Bundle savedInstanceState) {
		initFragment();
		View mainView = inflater.inflate(R.layout.layout_whysleep, container,
				false);
		TextView tView = (TextView) mainView.findViewById(R.id.whytext);
		FontUtils.setCustomFont(getActivity(), mainView.findViewById(R.id.whytitle), FontUtils.FONT_OSWALD);
		
		Button butt = (Button) mainView.findViewById(R.id.giftbutt);
		FontUtils.setCustomFont(getActivity(), butt, FontUtils.FONT_OSWALDLIGHT);
		// The button opens the system chooser for a plain-text ACTION_SEND carrying the store link
		// and a subject, so the user picks the app to share through.
		butt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String urlToShare = "https://play.google.com/store/apps/details?id=com.zenratro.sleeptime&hl=en";
				    Intent intent = new Intent(Intent.ACTION_SEND);
				    intent.setType("text/plain");
				    intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
				    intent.putExtra(Intent.EXTRA_SUBJECT, "I now sleep better with SleepTime :)");
				    startActivity(Intent.createChooser(intent, "Gift a good sleep"));
			}
		});
		

		// The text is built from three paragraphs separated by blank lines and set once.
		String dummytext = "Good sleep makes you healthy, intelligent"
				+ " and alert.";
		dummytext += "\n\nHuman sleep consists of a series of cycles, each of which lasts around 90 minutes. Waking up during a sleep cycle leaves you feeling tired and groggy even if you have slept for long enough. But waking up in between cycles lets you wake up feeling refreshed and alert!";
		dummytext += "\n\nSleepTime calculator helps you find the best times to sleep or wakeup so you are always energetic and healthy.";
		tView.setText(dummytext);
		// Ads load after inflation because loadAds looks up the ad view inside this layout.
		loadAds(mainView);
		return mainView;
	}
}
