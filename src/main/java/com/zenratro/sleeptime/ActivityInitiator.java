/*
 * Starts SleeptimeMain as soon as it is created, then finishes itself so it does not stay in the
 * back stack.
 */
package com.zenratro.sleeptime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityInitiator extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i=new Intent(this,SleeptimeMain.class);
		startActivity(i);
		finish();
	}
}
