/*
 * Stand-in for the Google Mobile Ads library (com.google.android.gms.ads), written for this app.
 * Only the load callback that MyFragment overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
