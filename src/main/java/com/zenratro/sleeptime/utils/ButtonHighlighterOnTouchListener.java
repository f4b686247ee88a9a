/*
 * Dims an image button while a finger is pressed on it and restores it on release, by tinting and
 * fading the button given at construction.
 */
package com.zenratro.sleeptime.utils;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class ButtonHighlighterOnTouchListener implements View.OnTouchListener {

	final ImageButton imageButton;

	public ButtonHighlighterOnTouchListener(ImageButton imageButton) {
		this.imageButton = imageButton;
		
	}
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Utils.logData("Got down action for image button");
				imageButton.setColorFilter(Color.argb(155, 185, 185, 185));
				imageButton.setAlpha(0.5f);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				Utils.logData("Got up action for image button");
				imageButton.setColorFilter(Color.argb(0, 185, 185, 185));
				imageButton.setAlpha(1f);
			}
			// Returning false leaves the event unconsumed, so the button's own click handling
			// still runs.
			return false;
		}
}
