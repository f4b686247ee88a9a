/*
 * Re-registers stored alarms with the operating system when OnRebootReceiver starts it. It reads
 * every row from SleepDbAdapter, filters and adjusts each alarm time, and schedules the result
 * through Utils.setOsAlarm under the row id. The database is opened first and closed on every exit
 * path.
 */
package com.zenratro.sleeptime;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import com.zenratro.sleeptime.utils.Utils;

public class OnRebootService extends IntentService {

	public OnRebootService() {
		super("OnRebootService");

	}

	protected void onHandleIntent(Intent intent) {
		SleepDbAdapter sDbAdapter = new SleepDbAdapter(this);
		sDbAdapter.open();

		Utils.logData("handling reboot intent");
		// IntentService runs this on a worker thread; any other caller value leaves the alarms
		// untouched.
		String intentType = intent.getExtras().getString("caller");
		if (intentType != null && intentType.equals("RebootReceiver")) {
			Utils.logData("Setting alarms again");
			Cursor c = sDbAdapter.getAllAlarms();
			// When there are no alarms, the cursor and database are closed before the early
			// return.
			if (c == null || c.getCount() == 0) {
				if (c != null) c.close();
				sDbAdapter.close();
				return;
			}

			long alId = 0;
			byte alRepeat = 0;
			long alTime = 0;

			while (c.moveToNext()) {
				alId = c.getLong(c.getColumnIndex("_id"));
				// The repeat value is narrowed to a byte for Utils.getNextAlarmTimeForRepeat.
				alRepeat = (byte) c.getShort(c.getColumnIndex("alarmrepeat"));
				alTime = c.getLong(c.getColumnIndex("alarmtime"));

				// A switched-off alarm and a one-shot alarm whose time has passed are dropped. A
				// repeating alarm is moved forward to its next occurrence.
				if (c.getInt(c.getColumnIndex("alarmenabled")) == 0)
					continue;
				if (alRepeat == 0 && alTime < System.currentTimeMillis())
					continue;
				if (alRepeat > 0) {
					alTime = Utils.getNextAlarmTimeForRepeat(alTime, alRepeat);
				}
				Utils.setOsAlarm(this, alTime, alId);
			}
			c.close();
		}
		sDbAdapter.close();
	}

}
