/*
 * On any broadcast it receives, starts OnRebootService with the caller tag that the service checks
 * before re-registering alarms.
 */
package com.zenratro.sleeptime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenratro.sleeptime.utils.Utils;

public class OnRebootReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		Utils.logData("From OnRebootReceiver");
		Intent cIntent = new Intent(context, OnRebootService.class);
		cIntent.putExtra("caller", "RebootReceiver");
		context.startService(cIntent);

	}
}
