package com.zenratro.sleeptime.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.SparseIntArray;

import com.zenratro.sleeptime.OnAlarmReceiver;
import com.zenratro.sleeptime.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {

	private static final String TAG = "SleepTime";

	/**
	 * Alarm sound radio id to raw tone. SparseIntArray keeps its keys sorted, so the radio ids
	 * must sort in the order of RING_TONE_NAMES.
	 */
	public static final SparseIntArray RING_TONES = new SparseIntArray();
	public static final String[] RING_TONE_NAMES = { "Classic", "Chime", "Digital", "Soft" };

	// Ratings 4, 3, 2 and 1, in the order FragmentMain adds them to the chart.
	public static final String[] SLEEP_CODES = { "Great", "Good", "Fair", "Poor" };
	public static final String[] COLOR_CODES = { "#2E7D32", "#9CCC65", "#FFA726", "#E53935" };

	static {
		RING_TONES.put(R.id.ringtone1, R.raw.ring_classic);
		RING_TONES.put(R.id.ringtone2, R.raw.ring_chime);
		RING_TONES.put(R.id.ringtone3, R.raw.ring_digital);
		RING_TONES.put(R.id.ringtone4, R.raw.ring_soft);
	}

	public static void logData(String str) {
		Log.d(TAG, str);
	}

	public static void logData(Exception e) {
		Log.e(TAG, "" + e.getMessage(), e);
	}

	/**
	 * One OS alarm per alarm id: setting it again replaces the one before.
	 */
	public static void setOsAlarm(Context context, long time, long alarmId) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setExact(AlarmManager.RTC_WAKEUP, time, getAlarmIntent(context, alarmId));
		logData("OS alarm " + alarmId + " set for " + millisToString(time));
	}

	public static void cancelOsAlarm(Context context, long alarmId) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getAlarmIntent(context, alarmId));
	}

	private static PendingIntent getAlarmIntent(Context context, long alarmId) {
		Intent intent = new Intent(context, OnAlarmReceiver.class);
		intent.putExtra("alarmid", alarmId);
		return PendingIntent.getBroadcast(context, (int) alarmId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * The next moment after now at the alarm's hour and minute on a day whose bit is set in
	 * repeat (Sun=1, Mon=2 ... Sat=64), or 0 when no day is set.
	 */
	public static long getNextAlarmTimeForRepeat(long alarmTime, byte repeat) {
		Calendar alarm = Calendar.getInstance();
		alarm.setTimeInMillis(alarmTime);
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, alarm.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, alarm.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Today and the seven days after it cover every weekday once it has passed today.
		for (int i = 0; i < 8; i++) {
			if (cal.getTimeInMillis() > System.currentTimeMillis()
					&& (repeat & (1 << (cal.get(Calendar.DAY_OF_WEEK) - 1))) != 0) {
				return cal.getTimeInMillis();
			}
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return 0;
	}

	public static String formatTime(Calendar cal, boolean twelveHour) {
		return new SimpleDateFormat(twelveHour ? "hh:mm a" : "HH:mm", Locale.getDefault()).format(cal.getTime());
	}

	public static String millisToString(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(millis);
	}

	public static void reverse(long[] arr) {
		for (int i = 0, j = arr.length - 1; i < j; i++, j--) {
			long tmp = arr[i];
			arr[i] = arr[j];
			arr[j] = tmp;
		}
	}

	public static String minutesToMinuteHour(int minutes) {
		return String.format(Locale.getDefault(), "%d hr %02d min", minutes / 60, minutes % 60);
	}

	/**
	 * "Today" or "Tomorrow", else the weekday and date.
	 */
	public static String getDayString(Calendar cal) {
		Calendar day = Calendar.getInstance();
		for (String name : new String[] { "Today", "Tomorrow" }) {
			if (day.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
				return name;
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return new SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(cal.getTime());
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
