/*
 * Gives subclasses typed references to the host activity and application, plus a banner ad loader.
 * initFragment must run first, while the fragment is attached, because loadAds reads
 * myApplication.
 */
package com.zenratro.sleeptime;

import android.app.Fragment;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenratro.sleeptime.utils.Utils;

/**
 * Base fragment with shared setup and ad loading
 */
public class MyFragment extends Fragment{

	public SleeptimeMain myActivity;
	public SleeptimeApplication myApplication;
	
	public void initFragment(){
		myActivity = (SleeptimeMain)getActivity();
		myApplication = (SleeptimeApplication)getActivity().getApplication();
	}
	
	public void loadAds(View view) {
		// Ads are requested only for non-premium users after more than five runs, and the ad view
		// is made visible only once an ad has loaded.
		if(!myApplication.getPremium() && myApplication.getRunCount() > 5){
			final AdView adView = (AdView) view.findViewById(R.id.adView);
			if(adView == null){
				Utils.logData("Could not get adview.");
			}else{
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				adView.loadAd(adRequest);
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						Utils.logData("Ad is now loaded ");
						adView.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}
}
