package com.zenratro.sleeptime.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

public class SettingsManager {
	public static final String PREFS_NAME = "MyPrefsFile";
	private Context context;
	public SettingsManager(final Context context) {
		this.context = context;
	}

	public boolean isFirstRun() {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getBoolean("isFirstRun",true);
	}

	public void unsetFirstRun() {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);

		// We need an Editor object to make preference changes.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isFirstRun", false);
		// Commit the edits!
		editor.commit();
	}

	public int getRunCount() {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getInt("runCount",1);
	}

	public void setRunCount(int value) {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);

		// We need an Editor object to make preference changes.
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("runCount", value);
		// Commit the edits!
		editor.commit();
	}

	public boolean getTimeFormat() {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		boolean isAMFormat = false;
		if (settings.contains("amFormat")) {
			isAMFormat = settings.getBoolean("amFormat",true);
		} else if(!DateFormat.is24HourFormat(context)) {
			isAMFormat = true;
		}
		return isAMFormat;
	}

	public void setTimeFormat(boolean value) {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);

		// We need an Editor object to make preference changes.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("amFormat", value);
		// Commit the edits!
		editor.commit();
	}

	public boolean isPremium() {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getBoolean("isPremium",false);
	}

	public void setPremium() {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);

		// We need an Editor object to make preference changes.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isPremium", true);
		// Commit the edits!
		editor.commit();
	}

	public void setSleepAnalyticsEnabled(boolean enabled) {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);

		// We need an Editor object to make preference changes.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("showsleepgraph", enabled);
		// Commit the edits!
		editor.commit();
	}

	public boolean getSleepAnalyticsEnabled() {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getBoolean("showsleepgraph",true);
	}

	public int getSleeptimeAdjust() {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getInt("sleeptimeadjust", 14);
	}

	public void setSleeptimeAdjust(byte time) {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);

		// We need an Editor object to make preference changes.
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("sleeptimeadjust", time);
		// Commit the edits!
		editor.commit();
	}
        
    public void setListOrder(boolean direction) {
	// Restore preferences
	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);

	// We need an Editor object to make preference changes.
	SharedPreferences.Editor editor = settings.edit();
	editor.putBoolean("listorder", direction);
	// Commit the edits!
	editor.commit();
    }

    public boolean getListOrder() {
	// Restore preferences
	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
	return settings.getBoolean("listorder",true);
    }

	public void setVibrateEnabled(boolean enabled) {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);

		// We need an Editor object to make preference changes.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("vibrate", enabled);
		// Commit the edits!
		editor.commit();
	}

	public boolean getVibrateEnabled() {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getBoolean("vibrate",true);
	}

	public int getRingTone() {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		int tone = settings.getInt("ringtone",0);
		if(tone >= Utils.RING_TONES.size())
			tone = 0;
		return tone;
	}

	public void setRingTone(int tone) {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);

		// We need an Editor object to make preference changes.
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("ringtone", tone);
		// Commit the edits!
		editor.commit();
	}

	public int getNotification() {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getInt("pendingnotification",0);
	}

	public void setNotification(int id) {
		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);

		// We need an Editor object to make preference changes.
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("pendingnotification", id);
		// Commit the edits!
		editor.commit();
	}
}
