/*
 * Holds the user's settings in memory for the life of the process, reached by casting
 * getApplication(). SleeptimeSettings writes each change both here and to SettingsManager. The
 * settings screen and the times list read their values through these getters.
 */
package com.zenratro.sleeptime;

import android.app.Application;

public class SleeptimeApplication extends Application {

	/**
	 * This starts true, which hides the promo code section on the settings screen until it is set
	 * otherwise.
	 */
	private boolean isPremium = true;
	private boolean timeFormat = true;// TRUE=12, FALSE==24 hours
	private long alarmTime = 0;
	private boolean showSleepAnalytics = true;
	private boolean vibrateEnabled = true;
	/**
	 * The default is 14; the settings picker only offers 5 to 45.
	 */
	private int sleepTimeAdjust = 14; // Time to fall asleep in minutes
	private boolean listOrder = true; // True = Ascending, false = descending
	/**
	 * An index into Utils.RING_TONES and Utils.RING_TONE_NAMES, so it must stay below their
	 * length.
	 */
	private int ringTone = 0;
	private int notification = 0;
	private int runCount = 0;

	public SleeptimeApplication() {
	}

	public void setPremium(boolean pre) {
		isPremium = pre;
	}

	public boolean getPremium() {
		return isPremium;
	}

	public void setTimeFormat(boolean format) {
		timeFormat = format;
	}

	public boolean getTimeFormat() {
		return timeFormat;
	}

	public void setSleepAnalyticsEnabled(boolean enabled) {
		showSleepAnalytics = enabled;
	}

	public boolean getSleepAnalyticsEnabled() {
		return showSleepAnalytics;
	}

	public int getSleeptimeAdjust() {
		return sleepTimeAdjust;
	}

	public void setSleeptimeAdjust(int time) {
		sleepTimeAdjust = time;
	}

	public void setListOrder(boolean order) {
		listOrder = order;
	}

	public boolean getListOrder() {
		return listOrder;
	}

	public void setVibrateEnabled(boolean enabled) {
		vibrateEnabled = enabled;
	}

	public boolean getVibrateEnabled() {
		return vibrateEnabled;
	}

	public void setRingTone(int tone) {
		ringTone = tone;
	}

	public int getRingTone() {
		return ringTone;
	}

	public void setNotification(int notification) {
		this.notification = notification;
	}

	public int getNotification() {
		return notification;
	}

	public void setRunCount(int count) {
		runCount = count;
	}

	public int getRunCount() {
		return runCount;
	}


}
