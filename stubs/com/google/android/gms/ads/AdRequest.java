/*
 * Stand-in for the Google Mobile Ads library (com.google.android.gms.ads), written for this app.
 * A request carries nothing: no ads are fetched, so its test devices are not kept.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	private AdRequest() {
	}

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
