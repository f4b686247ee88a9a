/*
 * Stand-in for the Google Mobile Ads library (com.google.android.gms.ads), written for this app.
 * Shows a plain placeholder box with the word "Ad"; no ads are fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener listener;
	private boolean loaded;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	/**
	 * A listener set after loadAd is told at once, so it never misses the load.
	 */
	public void setAdListener(AdListener listener) {
		this.listener = listener;
		if (loaded && listener != null) {
			listener.onAdLoaded();
		}
	}
}
