/*
 * Shows the ringing screen for one stored alarm, whose id arrives in the fragment arguments as
 * "alarmid". onCreateView copies that alarm's row into the fields, sets the message by alarm type,
 * starts the bell animation and wires the snooze and dismiss buttons. The snoozed field links the
 * snooze handler to onDestroyView: once it is set, leaving the view skips stopping playback,
 * releasing the static lock and clearing the alarm flags. On dismiss, a one-time alarm (repeat
 * value 0) is deleted and a repeating one is rescheduled. For alarm type 0 a sleep rating may be
 * asked for first, and it is saved with the fromtime-to-alarmtime span.
 */
package com.zenratro.sleeptime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.sleeptime.utils.FontUtils;
import com.zenratro.sleeptime.utils.Utils;

public class FragmentAlarm extends MyFragment {

	View mainView;

	TextView wakeyText;

	/**
	 * These are copied from the alarm row; alFrom and alTime bound the sleep period that is saved
	 * with a rating.
	 */
	private long alTime, alFrom;
	private byte alRepeat;
	byte alType;
	private String alText;

	AnimationDrawable frameAnimation;


	/**
	 * Set only after a snooze length is picked; while it is true, onDestroyView skips its cleanup.
	 */
	private boolean snoozed = false;

	ImageView alarmImgview;

	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	public static final String ARG_SECTION_NUMBER = "placeholder_text";


	public FragmentAlarm() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		initFragment();

		myActivity.setAlarmFlags();

		// The static lock taken here is released by snooze, by dismiss, or by onDestroyView when
		// there was no snooze.
		MyPowerManager.acquireStaticLock(getActivity());

		final long alId = getArguments().getLong("alarmid");

		Utils.logData("Got alarm id " + alId);

		Cursor alCursor = myActivity.getDbAdapter().getAlarm(alId);

		// A missing alarm row sends the activity to fragment 1, and returning null leaves this
		// fragment without a view.
		if (alCursor == null || alCursor.getCount() == 0) {
			if (alCursor != null) alCursor.close();
			myActivity.loadFragment((byte) 1);
			return null;
		}

		// Only the first matching row is read.
		alCursor.moveToNext();

		alType = (byte) alCursor.getShort(alCursor.getColumnIndex("alarmtype"));
		alTime = alCursor.getLong(alCursor.getColumnIndex("alarmtime"));
		alFrom = alCursor.getLong(alCursor.getColumnIndex("fromtime"));
		alRepeat = (byte) alCursor.getShort(alCursor.getColumnIndex("alarmrepeat"));
		alText = alCursor.getString(alCursor.getColumnIndex("alarmtext"));
		alCursor.close();

		Utils.logData("From " + alFrom + ", to " + alTime + ", altype " + alType + ", alrepeat " + alRepeat);

		mainView = inflater.inflate(R.layout.layout_alarm, container, false);

		Button dismissButt = (Button) mainView.findViewById(R.id.dismissbutt);
		Button snoozeButt = (Button) mainView.findViewById(R.id.snoozebutt);

		alarmImgview = (ImageView) mainView.findViewById(R.id.alarmimg);
		wakeyText = (TextView) mainView.findViewById(R.id.wakeytext);

		// Type 1 gets a fixed sleep message and type 3 shows its stored text, or a default when
		// that text is empty. Any other type keeps the layout's text and only changes the font.
		if (alType == 1) {

			wakeyText.setText("Time to sleep");

			String bText1 = "Hey its time to sleep";

			// The spanned text replaces the plain text set just above.
			SpannableString span1 = FontUtils.getCustomFontSpannedString(myActivity, null, bText1, FontUtils.FONT_OSWALD);

			wakeyText.setText(span1);
		} else if (alType == 3) {
			wakeyText.setText(alText.isEmpty() ? "- Ring Ring-" : alText);
			FontUtils.setCustomFont(myActivity, wakeyText, FontUtils.FONT_OSWALD);
		} else {
			FontUtils.setCustomFont(myActivity, wakeyText, FontUtils.FONT_OSWALD);
		}


		FontUtils.setCustomFont(myActivity, snoozeButt, FontUtils.FONT_OSWALD);
		FontUtils.setCustomFont(myActivity, dismissButt, FontUtils.FONT_OSWALD);

		startAnimations();

		snoozeButt.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				new AlertDialog.Builder(myActivity).setTitle("Snooze for").setItems(R.array.opt_snooze_times, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The list position picks a multiple of five minutes. For example, which 2
						// gives 15 minutes, and 15*60*1000 = 900000 ms is passed to snoozeAlarm.
						wakeyText.setText("Snoozed for " + ((which + 1) * 5) + " minutes");

						long snoozeTime = (which + 1) * 5 * 60 * 1000;

						myActivity.snoozeAlarm(alId, snoozeTime);
						stopAnimations();
						MyPowerManager.releaseStaticLock(myActivity);
						// Marking the snooze keeps onDestroyView from stopping playback and
						// clearing the alarm flags.
						snoozed = true;
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).create().show();
			}
		});

		dismissButt.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				myActivity.dismissPlaying();

				MyPowerManager.releaseStaticLock(myActivity);

				// A zero repeat value marks a one-time alarm, so its row is deleted once it is
				// dismissed.
				if (alRepeat == 0) {
					Utils.logData("Removing alarm as no repeat!");
					myActivity.getDbAdapter().removeAlarm(alId);
				}
				// The rating dialog appears only for type 0 alarms with sleep analytics enabled.
				// In that case the move to fragment 1 happens when the dialog is closed, not
				// straight away.
				if (alType == 0 && myApplication.getSleepAnalyticsEnabled()) {
					final Dialog dialog = new Dialog(myActivity);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.layout_ratesleep);

					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));

					FontUtils.setCustomFont(myActivity, dialog.findViewById(R.id.ratetext), FontUtils.FONT_OSWALD);

					Button dButt = (Button) dialog.findViewById(R.id.donebutt);

					FontUtils.setCustomFont(myActivity, dButt, FontUtils.FONT_OSWALD);
					FontUtils.setCustomFont(myActivity, dialog.findViewById(R.id.ratingind), FontUtils.FONT_OSWALDLIGHT);

					dButt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							RatingBar rBar = (RatingBar) dialog.findViewById(R.id.ratingBar);

							int rating = (int) rBar.getRating();

							// The rating bar value is truncated to an int; zero is refused and the
							// dialog stays open.
							if (rating == 0) {
								Toast.makeText(myActivity, "Rating can't be zero!!", Toast.LENGTH_SHORT).show();
							} else {
								SleepDbAdapter dbHelper = myActivity.getDbAdapter();
								dbHelper.saveSleep(alFrom, alTime, rating);
								Toast.makeText(myActivity, "Sleep rating recorded", Toast.LENGTH_SHORT).show();
								dialog.dismiss();

								myActivity.loadFragment((byte) 1);
							}
						}
					});

					Button cButt = (Button) dialog.findViewById(R.id.cancelbutt);
					FontUtils.setCustomFont(myActivity, cButt, FontUtils.FONT_OSWALD);
					cButt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							myActivity.loadFragment((byte) 1);
						}
					});

					dialog.show();
				} else {
					myActivity.loadFragment((byte) 1);
				}

				// Repeating alarms are rescheduled after the navigation call above, whichever
				// branch ran.
				if (alRepeat > 0) {
					myActivity.setAlarmForRepeat(alId);
				}

			}
		});

		if (myApplication.getNotification() == 1) {
			myActivity.showAlarmMutedMessage();
		}


		return mainView;
	}

	/**
	 * When the view goes away without a snooze, playback is stopped, the wake lock released and
	 * the alarm flags are cleared.
	 */
	@Override
	public void onDestroyView() {

		if (!snoozed) {
			myActivity.stopPlaying();
			MyPowerManager.releaseStaticLock(myActivity);
			myActivity.clearAlarmFlags();
			myActivity.dismissPlaying();
		}

		super.onDestroyView();
	}


	public void startAnimations() {

		// The background set here is read back as an AnimationDrawable, so stopAnimations depends
		// on this having run first.
		alarmImgview.setBackgroundResource(R.drawable.animation_bellring);

		frameAnimation = (AnimationDrawable) alarmImgview.getBackground();

		frameAnimation.start();

	}

	public void stopAnimations() {

		frameAnimation.stop();
		// The animation is replaced by a still bell frame.
		alarmImgview.setBackgroundResource(R.drawable.bellring4);
	}

	public void resetText() {
		wakeyText.setText("Wakey Wakey");
	}

}
