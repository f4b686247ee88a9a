/*
 * Settings screen that shows the current values from SleeptimeApplication and lets the user change
 * them. Each layout callback writes the new value to the in-memory application object and to a new
 * SettingsManager, so the running app and the stored copy agree. Dialogs pick the sleep adjust
 * time and the alarm sound; the sound dialog plays a preview through one shared MediaPlayer that
 * stopPlaying ends. initSettings redraws every control and is run again after changes made in
 * code.
 */
package com.zenratro.sleeptime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenratro.sleeptime.utils.PromoCodeRetriever;
import com.zenratro.sleeptime.utils.SettingsManager;
import com.zenratro.sleeptime.utils.Utils;

public class SleeptimeSettings extends Activity {

	/**
	 * Null until the first sound preview; startPlaying replaces it, and stopPlaying stops and
	 * releases it.
	 */
	private MediaPlayer player;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings);
		// While this screen is open, the volume keys adjust the alarm stream.
		setVolumeControlStream(AudioManager.STREAM_ALARM);
		initSettings();

	}

	/** A sound preview that is still playing is stopped and released with the screen. */
	@Override
	protected void onDestroy() {
		stopPlaying();
		super.onDestroy();
	}

	/**
	 * Reads only SleeptimeApplication, not SettingsManager, and sets every control explicitly, so
	 * it can be run again to refresh the screen after a value changes.
	 */
	public void initSettings() {

		// Setting main settings
		// time format and graph analytics
		if (((SleeptimeApplication) getApplication()).getTimeFormat()) {
			((RadioButton) findViewById(R.id.radio_ampm)).setChecked(true);
			((RadioButton) findViewById(R.id.radio_24hr)).setChecked(false);
		} else {
			((RadioButton) findViewById(R.id.radio_ampm)).setChecked(false);
			((RadioButton) findViewById(R.id.radio_24hr)).setChecked(true);
		}
		if (((SleeptimeApplication) getApplication()).getSleepAnalyticsEnabled()) {
			((CheckBox) findViewById(R.id.showsleepgraph)).setChecked(true);
		} else {
			((CheckBox) findViewById(R.id.showsleepgraph)).setChecked(false);
		}
		((TextView) findViewById(R.id.adjusttimeval)).setText(((SleeptimeApplication) getApplication())
				.getSleeptimeAdjust() + " minutes");

		// Setting advanced settings
		// List order, vibrate
		if (((SleeptimeApplication) getApplication()).getListOrder()) {
			((RadioButton) findViewById(R.id.radio_orderasc)).setChecked(true);
		} else {
			((RadioButton) findViewById(R.id.radio_orderasc)).setChecked(false);
		}
		if (((SleeptimeApplication) getApplication()).getVibrateEnabled()) {
			((CheckBox) findViewById(R.id.enablevibrate)).setChecked(true);
		} else {
			((CheckBox) findViewById(R.id.enablevibrate)).setChecked(false);
		}

		// Check first if user has redeemed a promocode
		if (((SleeptimeApplication) getApplication()).getPremium()) {
			// Premium users, the default, see no promo code section.
			findViewById(R.id.redeem_group).setVisibility(View.GONE);
		} else {
			findViewById(R.id.redeem_group).setVisibility(View.VISIBLE);
		}

		// The stored ring tone is an index into RING_TONE_NAMES and must be in range, or the label
		// lookup throws.
		Utils.logData("My Ringtone - " + ((SleeptimeApplication) getApplication()).getRingTone());
		((TextView) findViewById(R.id.soundval)).setText("Current: "
				+ Utils.RING_TONE_NAMES[((SleeptimeApplication) getApplication()).getRingTone()]);

	}

	/**
	 * Writing to both the application object and SettingsManager keeps the in-memory value and the
	 * persisted one in step. The other handlers below follow the same pattern.
	 */
	public void onTimeFormat12Selected(View v) {
		((SleeptimeApplication) getApplication()).setTimeFormat(true);
		SettingsManager sManager = new SettingsManager(this);
		sManager.setTimeFormat(true);
	}

	public void onTimeFormat24Selected(View v) {
		((SleeptimeApplication) getApplication()).setTimeFormat(false);
		SettingsManager sManager = new SettingsManager(this);
		sManager.setTimeFormat(false);
	}

	// Sleep analytics graph
	public void enableSleepGraph(View v) {
		// The checkbox has already toggled when this runs, so its checked state is the new value.
		if (((CheckBox) v).isChecked()) {
			((SleeptimeApplication) getApplication()).setSleepAnalyticsEnabled(true);
			SettingsManager sManager = new SettingsManager(this);
			sManager.setSleepAnalyticsEnabled(true);
		} else {
			((SleeptimeApplication) getApplication()).setSleepAnalyticsEnabled(false);
			SettingsManager sManager = new SettingsManager(this);
			sManager.setSleepAnalyticsEnabled(false);
		}
	}

	// Adjust sleep time from settings screen
	public void changeAdjustTime(View v) {
		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.layout_sleeptimeadjustpicker, null);
		final NumberPicker picker = (NumberPicker) dialoglayout.findViewById(R.id.numberPicker1);
		// The range is 5 to 45 minutes, and the picker starts on the current adjust value.
		picker.setMinValue(5);
		picker.setMaxValue(45);
		picker.setValue(((SleeptimeApplication) getApplication()).getSleeptimeAdjust());

		AlertDialog alert = new AlertDialog.Builder(this)
				.setTitle("Select sleep time")
				.setView(dialoglayout)

				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Any value up to 45 fits in a byte unchanged.
						byte timeadjust = (byte) picker.getValue();
						((SleeptimeApplication) getApplication()).setSleeptimeAdjust(timeadjust);
						SettingsManager sManager = new SettingsManager(SleeptimeSettings.this);
						sManager.setSleeptimeAdjust(timeadjust);
						// Refreshes the "N minutes" label, which is not bound to the picker.
						initSettings();
						dialog.cancel();

					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).create();

		alert.show();
	}

	// List order
	public void onOrderAscSelected(View v) {
		((SleeptimeApplication) getApplication()).setListOrder(true);
		SettingsManager sManager = new SettingsManager(this);
		sManager.setListOrder(true);
	}

	public void onOrderDescSelected(View v) {
		((SleeptimeApplication) getApplication()).setListOrder(false);
		SettingsManager sManager = new SettingsManager(this);
		sManager.setListOrder(false);
	}

	// Vibrate selection
	public void enableVibrate(View v) {
		if (((CheckBox) v).isChecked()) {
			((SleeptimeApplication) getApplication()).setVibrateEnabled(true);
			SettingsManager sManager = new SettingsManager(this);
			sManager.setVibrateEnabled(true);
		} else {
			((SleeptimeApplication) getApplication()).setVibrateEnabled(false);
			SettingsManager sManager = new SettingsManager(this);
			sManager.setVibrateEnabled(false);
		}
	}

	public void showAlarmSoundSelector(View v) {

		LayoutInflater layoutinflater = LayoutInflater.from(SleeptimeSettings.this);
		View promptsView = layoutinflater.inflate(R.layout.layout_selectsound, null);
		AlertDialog alert = new AlertDialog.Builder(SleeptimeSettings.this).setTitle("Select alarm sound").setView(promptsView)
				.setCancelable(true).setNegativeButton("Done", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						// Done, Back and an outside tap all cancel the dialog, which stops the preview.
						stopPlaying();
					}
				}).create();

		alert.show();

		// The radio group lives in the dialog's inflated view, not in the activity layout.
		RadioGroup grp = (RadioGroup) promptsView.findViewById(R.id.alarmsound_radios);
		// The saved index is turned back into a radio button id. This runs before the listener is
		// attached, so opening the dialog neither plays a preview nor saves the tone again.
		grp.check(Utils.RING_TONES.keyAt(((SleeptimeApplication) getApplication()).getRingTone()));

		grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// RING_TONES maps radio ids to sound resources. A key's position is the index
				// stored as the ring tone and used to look up RING_TONE_NAMES.
				int index = Utils.RING_TONES.indexOfKey(checkedId);
				startPlaying(Utils.RING_TONES.get(checkedId));

				((SleeptimeApplication) getApplication()).setRingTone(index);
				SettingsManager sManager = new SettingsManager(SleeptimeSettings.this);
				sManager.setRingTone(index);

				((TextView) findViewById(R.id.soundval)).setText("Current: " + Utils.RING_TONE_NAMES[index]);

			}
		});
	}

	private void stopPlaying() {
		// Any exception is ignored. This covers the case where no preview has played yet and
		// player is still null. It also covers a player already released by an earlier call, since
		// the field is not cleared.
		try {
			player.stop();
			player.release();
		} catch (Exception ex) {
		}

	}

	private void startPlaying(int tonePath) {
		// Stopping first means only one preview plays at a time.
		stopPlaying();
		player = MediaPlayer.create(this, tonePath);
		player.setLooping(false);
		player.start();
	}

	/**
	 * The entered code and this activity are handed to PromoCodeRetriever, which is then executed.
	 * initSettings then redraws using the premium flag as it stands at that moment.
	 */
	public void redeemPromoCode(View v) {
		EditText promoText = (EditText) findViewById(R.id.promo_text);
		String promoCode = promoText.getText().toString();
		Utils.logData("Got code - " + promoCode);
		PromoCodeRetriever codeRetriever = new PromoCodeRetriever();
		codeRetriever.init(SleeptimeSettings.this, promoCode);
		codeRetriever.execute("");

		initSettings();

	}

	/**
	 * Persists the premium state first, then updates the in-memory flag; the screen is not redrawn
	 * here.
	 */
	public void makePremium() {
		// Store this and make premium true
		SettingsManager sManager = new SettingsManager(this);
		sManager.setPremium();
		((SleeptimeApplication) getApplication()).setPremium(true);

	}

}
