/*
 * Groups a long time value with one layout and three text views as public fields.
 */
package com.zenratro.sleeptime.utils;

import android.widget.LinearLayout;
import android.widget.TextView;

public class TagHolder {
	public long altime;
	public LinearLayout alButt;
	public TextView nextDay;
	public TextView tText;
	public TextView inText;
}
