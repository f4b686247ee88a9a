/*
 * Wraps the app's sleepdata and sleepalarms tables behind typed methods, turning arguments into
 * ContentValues and "_id=" filters for DatabaseHelper. open must be called before any other
 * method, because it creates the helper that every query, insert, update, delete and close uses.
 * Callers own the returned cursors and close them.
 */
package com.zenratro.sleeptime;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.zenratro.sleeptime.utils.DatabaseHelper;

public class SleepDbAdapter {

	private final Context mCtx;

	/**
	 * Null until open runs.
	 */
	private DatabaseHelper mDbHelper;

	public SleepDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public SleepDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public void saveSleep(long fromTime, long toTime, int rating) {
		// The duration is stored with the endpoints, in the same unit: from 1000 to 4000 gives
		// 3000.
		long timeTaken = toTime - fromTime;
		ContentValues initialValues = new ContentValues();
		initialValues.put("fromtime", fromTime);
		initialValues.put("totime", toTime);
		initialValues.put("rating", rating);
		initialValues.put("timetaken", timeTaken);

		mDbHelper.insert("sleepdata", initialValues);
	}

	public Cursor fetchAllSleeps() {
		// Best-rated sleeps come first; sleeps with equal ratings are ordered by the newest start
		// time first.
		return mDbHelper.query("sleepdata", new String[] { "_id",
				"fromtime", "totime", "rating",
				"timetaken" }, null, "rating DESC, fromtime DESC");
	}

	/**
	 * The offset goes into the fromtime column. alarmenabled is not set here, so a new row gets
	 * that column's default.
	 */
	public long saveAlarm(long alTime, byte alarmType, long offset, byte repeat, String alarmText) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("alarmtime", alTime);
		initialValues.put("fromtime", offset);
		initialValues.put("alarmrepeat", repeat);
		initialValues.put("alarmtype", alarmType);
		initialValues.put("alarmtext", alarmText);
		return mDbHelper.insert("sleepalarms", initialValues);
	}

	/**
	 * Rewrites every editable field of the row with the given id, including the enabled flag that
	 * OnRebootService reads back.
	 */
	public void updateAlarm(long id, long alTime, long offset, byte repeat, String alarmText, boolean enabled) {
		ContentValues args = new ContentValues();
		args.put("alarmtime", alTime);
		args.put("fromtime", offset);
		args.put("alarmrepeat", repeat);
		args.put("alarmenabled", enabled);
		args.put("alarmtext", alarmText);
		mDbHelper.update("sleepalarms", args, "_id=" + id);
	}

	/**
	 * 
	 * @param id
	 * @return Cursor --> alarmtime, fromtime, alarmrepeat,alarmtype,
	 *         alarmtext, alarmenabled
	 */
	public Cursor getAlarm(long id) {
		// The result has no _id column, and the cursor is empty if no row matches.
		return mDbHelper.query("sleepalarms", new String[] { "alarmtime",
				"fromtime", "alarmrepeat", "alarmtype",
				"alarmtext", "alarmenabled" }, "_id=" + id,
				null);

	}

	public Cursor getAllAlarms() {
		// Rows come newest id first and include _id, so callers such as OnRebootService can
		// reschedule each alarm by its id.
		return mDbHelper.query("sleepalarms", new String[] { "_id",
				"alarmtime", "fromtime", "alarmrepeat",
				"alarmtype", "alarmtext", "alarmenabled" }, null,
				"_id DESC");
	}

	public void removeAlarm(long id) {
		mDbHelper.delete("sleepalarms", "_id=" + id);

	}

}
