package com.zenratro.sleeptime;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Fragment activity base whose onCreate only calls the superclass and whose setActionTitle ignores
 * the title.
 */
public class BaseFragmentActivity extends FragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void setActionTitle(String title)
	{
	}
	

}
