/*
 * Turns an alarm broadcast into a launch of SleeptimeMain in alarm mode, taking the shared wake
 * lock first so the CPU stays awake while the activity starts.
 */
package com.zenratro.sleeptime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenratro.sleeptime.utils.Utils;

public class OnAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent alIntent) {

		Utils.logData("Got alarm receiver ");

		// A missing alarmid yields 0, which is forwarded unchanged.
		long alId = alIntent.getLongExtra("alarmid", 0);

		MyPowerManager.acquireStaticLock(context);

		Utils.logData("Added to sleeptime intent " + alId);
		Intent i = new Intent(context, SleeptimeMain.class);

		i.putExtra("startmode", "alarm");
		i.putExtra("alarmid", alId);

		// NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP clears any
		// activities above an existing SleeptimeMain.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}
}
