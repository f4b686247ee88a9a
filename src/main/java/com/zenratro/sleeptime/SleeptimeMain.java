/*
 * Runs the app's single screen. onCreate copies the stored settings into SleeptimeApplication and
 * opens the database adapter, then either rings the alarm named by the intent or shows Home. The
 * navigation and home buttons swap fragments into fragment_container. The time pickers and time
 * lists go on the back stack, so Back returns to Home. The alarm methods that change a row write
 * it through dbAdapter before setting or cancelling the OS alarm under the same id, and
 * scheduleAlarm decides whether a future OS alarm is set at all. startPlaying, stopPlaying and
 * dismissPlaying share the player and vibrator fields, and only dismissPlaying releases the
 * player.
 */
package com.zenratro.sleeptime;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenratro.sleeptime.utils.ButtonHighlighterOnTouchListener;
import com.zenratro.sleeptime.utils.SettingsManager;
import com.zenratro.sleeptime.utils.Utils;

import java.util.Calendar;

/**
 * The main screen: hosts every fragment, keeps the alarms' rows and OS alarms in step, and plays
 * a ringing alarm. Started with "startmode" = "alarm" it shows that alarm ringing.
 */
public class SleeptimeMain extends BaseFragmentActivity {

	// -1 means no time is remembered for the time pickers.
	public int selectedHour = -1;
	public int selectedMinute = -1;

	/**
	 * Opened once in onCreate and handed out by getDbAdapter; the alarm methods below read and
	 * write rows through it.
	 */
	private SleepDbAdapter dbAdapter;
	/**
	 * Non-null from startPlaying until dismissPlaying releases it; stopPlaying only stops it.
	 */
	private MediaPlayer player;
	private Vibrator vibrator;

	/**
	 * Each of these buttons gets a highlight touch listener in onCreate, and onNavClick maps their
	 * ids to screens.
	 */
	private static final int[] NAV_BUTTONS = { R.id.navhome, R.id.navalarms, R.id.navhistory, R.id.navwhysleep, R.id.navsettings };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		for (int id : NAV_BUTTONS) {
			ImageButton butt = (ImageButton) findViewById(id);
			butt.setOnTouchListener(new ButtonHighlighterOnTouchListener(butt));
		}
		dbAdapter = new SleepDbAdapter(this).open();

		SettingsManager sManager = new SettingsManager(this);
		SleeptimeApplication app = (SleeptimeApplication) getApplication();
		app.setPremium(sManager.isPremium());
		app.setTimeFormat(sManager.getTimeFormat());
		app.setSleepAnalyticsEnabled(sManager.getSleepAnalyticsEnabled());
		app.setSleeptimeAdjust(sManager.getSleeptimeAdjust());
		app.setListOrder(sManager.getListOrder());
		app.setVibrateEnabled(sManager.getVibrateEnabled());
		app.setRingTone(sManager.getRingTone());
		app.setNotification(sManager.getNotification());
		app.setRunCount(sManager.getRunCount());
		// Stores the loaded count plus one, so the persisted run count grows by one on every
		// onCreate, including when the activity is recreated.
		sManager.setRunCount(app.getRunCount() + 1);

		// An alarm launch starts the tone before its fragment is shown. A missing alarmid extra
		// reaches FragmentAlarm as 0.
		if ("alarm".equals(getIntent().getStringExtra("startmode"))) {
			startPlaying();
			Bundle args = new Bundle();
			args.putLong("alarmid", getIntent().getLongExtra("alarmid", 0));
			FragmentAlarm fragment = new FragmentAlarm();
			fragment.setArguments(args);
			// The ringing screen is not put on the back stack, so Back from it finds nothing to
			// pop and falls to super.onBackPressed.
			showFragment(fragment, false);
		} else {
			loadFragment((byte) 1);
		}
	}

	public SleepDbAdapter getDbAdapter() {
		return dbAdapter;
	}

	/**
	 * 1 Home, 2 Alarms, 3 History, 4 Why sleep. The back stack is cleared first.
	 */
	public void loadFragment(byte which) {
		Fragment fragment;
		switch (which) {
			case 2:
				fragment = new FragmentAlarmList();
				break;
			case 3:
				fragment = new FragmentSleepHistory();
				break;
			case 4:
				fragment = new FragmentWhySleep();
				break;
			default:
				// Any other value, 1 included, gives Home.
				fragment = new FragmentMain();
		}
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop and the replace
		// after it are queued and run in that order, so a nav screen always sits on an empty back
		// stack.
		getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		showFragment(fragment, false);
	}

	private void showFragment(Fragment fragment, boolean addToBackStack) {
		// Shared by loadFragment, the alarm launch and showTimes; the caller alone decides whether
		// Back can return here.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	@Override
	public void onBackPressed() {
		// The fragments are android.app ones, which FragmentActivity's own Back does not pop.
		if (!getFragmentManager().popBackStackImmediate()) {
			super.onBackPressed();
		}
	}

	/**
	 * Settings is a separate activity, so it leaves the fragment stack as it is. navhome and any
	 * id not listed fall to Home.
	 */
	public void onNavClick(View v) {
		switch (v.getId()) {
			case R.id.navalarms:
				loadFragment((byte) 2);
				break;
			case R.id.navhistory:
				loadFragment((byte) 3);
				break;
			case R.id.navwhysleep:
				loadFragment((byte) 4);
				break;
			case R.id.navsettings:
				startActivity(new Intent(this, SleeptimeSettings.class));
				break;
			default:
				loadFragment((byte) 1);
		}
	}

	public void onHomeButtonClick(View v) {
		switch (v.getId()) {
			case R.id.butt1:
				showFragment(new FragmentSelectSleepTime(), true);
				break;
			case R.id.butt2:
				showFragment(new FragmentSelectWakeupTime(), true);
				break;
			default:
				// Sleep now: wake-up times counted from this moment
				showTimes(new FragmentWakeupTimeList(), System.currentTimeMillis(), (short) 0);
		}
	}

	/**
	 * Lists wake-up times counted from the next occurrence of the given clock time, tagged 2, the
	 * wake-up alarm type that setAlarm takes.
	 */
	public void showWakeupTimes(int hour, int minute) {
		showTimes(new FragmentWakeupTimeList(), getNextTime(hour, minute), (short) 2);
	}

	/**
	 * Same as showWakeupTimes but for the bedtime list, tagged 1, the sleep alarm type.
	 */
	public void showSleepTimes(int hour, int minute) {
		showTimes(new FragmentSleepTimeList(), getNextTime(hour, minute), (short) 1);
	}

	/**
	 * The target fragment reads "times" and "altype" from its arguments. The transaction goes on
	 * the back stack so Back returns to the screen that asked.
	 */
	private void showTimes(Fragment fragment, long time, short alType) {
		Bundle args = new Bundle();
		args.putLong("times", time);
		args.putShort("altype", alType);
		fragment.setArguments(args);
		showFragment(fragment, true);
	}

	/**
	 * The given time today, or tomorrow once its minute has passed.
	 */
	private long getNextTime(int hour, int minute) {
		Calendar now = Calendar.getInstance();
		// Seconds and milliseconds are zeroed on both sides, so a time in the current minute
		// counts as not passed. At 14:30:20, 14:30 stays today while 14:29 moves to tomorrow.
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		Calendar cal = (Calendar) now.clone();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		if (cal.before(now)) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return cal.getTimeInMillis();
	}

	/**
	 * A sleep alarm (type 1) rings at from and keeps to as its offset; a wake-up alarm rings at to
	 * and keeps from.
	 */
	public void setAlarm(byte type, long from, long to) {
		// Example: a sleep alarm with from 23:00 and to 06:30 rings at 23:00 and stores 06:30 as
		// its second time; a wake-up alarm with the same pair rings at 06:30 and stores 23:00. The
		// row is saved one-shot (repeat 0) with empty text.
		long alTime = type == 1 ? from : to;
		long alId = dbAdapter.saveAlarm(alTime, type, type == 1 ? to : from, (byte) 0, "");
		Utils.setOsAlarm(this, alTime, alId);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(alTime);
		Toast.makeText(this, "Alarm set for " + Utils.formatTime(cal, ((SleeptimeApplication) getApplication()).getTimeFormat()), Toast.LENGTH_SHORT).show();
		// After saving, the user lands on the alarm list with the back stack cleared.
		loadFragment((byte) 2);
	}

	// A simple alarm (type 3) with its own text
	public void setAlarm(long time, byte repeat, String text) {
		// Simple alarms keep 0 as their second time.
		long alId = dbAdapter.saveAlarm(time, (byte) 3, 0, repeat, text);
		scheduleAlarm(alId, time, repeat);
	}

	public void modifyAlarm(long alId, long time, byte repeat, String text) {
		Cursor c = dbAdapter.getAlarm(alId);
		if (c.moveToFirst()) {
			// The stored fromtime is carried over and the row is saved enabled, so editing a
			// switched-off alarm turns it back on.
			dbAdapter.updateAlarm(alId, time, c.getLong(c.getColumnIndex("fromtime")), repeat, text, true);
			scheduleAlarm(alId, time, repeat);
		}
		// Closed whether or not the row was found; an unknown id changes nothing.
		c.close();
	}

	public void enableAlarm(long alId) {
		setAlarmEnabled(alId, true);
	}

	public void disableAlarm(long alId) {
		setAlarmEnabled(alId, false);
	}

	private void setAlarmEnabled(long alId, boolean enabled) {
		Cursor c = dbAdapter.getAlarm(alId);
		if (c.moveToFirst()) {
			long time = c.getLong(c.getColumnIndex("alarmtime"));
			byte repeat = (byte) c.getShort(c.getColumnIndex("alarmrepeat"));
			// Every column is written back as stored except the enabled flag.
			dbAdapter.updateAlarm(alId, time, c.getLong(c.getColumnIndex("fromtime")), repeat, c.getString(c.getColumnIndex("alarmtext")), enabled);
			if (enabled) {
				// Re-enabling a one-shot alarm whose time has passed saves it enabled but sets no
				// OS alarm.
				scheduleAlarm(alId, time, repeat);
			} else {
				Utils.cancelOsAlarm(this, alId);
			}
		}
		c.close();
	}

	public void removeAlarm(long alId) {
		dbAdapter.removeAlarm(alId);
		// The pending intent is matched by the id cast to int, so this cancels the one setOsAlarm
		// made for the same id.
		Utils.cancelOsAlarm(this, alId);
	}

	// Sets the OS alarm of a repeating alarm for its next day
	public void setAlarmForRepeat(long alId) {
		Cursor c = dbAdapter.getAlarm(alId);
		if (c.moveToFirst()) {
			// For repeat 0 this only sets the stored time again, and only if that time is still
			// ahead.
			scheduleAlarm(alId, c.getLong(c.getColumnIndex("alarmtime")), (byte) c.getShort(c.getColumnIndex("alarmrepeat")));
		}
		c.close();
	}

	/**
	 * A repeating alarm rings on its next day; a one-shot alarm whose time has passed gets no OS
	 * alarm.
	 */
	private void scheduleAlarm(long alId, long time, byte repeat) {
		if (repeat > 0) {
			// Example: repeat 127 (every day) with a stored 07:00 and now 09:00 gives 07:00
			// tomorrow. A repeat with no day bit gives 0, which fails the check below, so no OS
			// alarm is set. repeat is a signed byte, so only 1 to 127 count as repeating.
			time = Utils.getNextAlarmTimeForRepeat(time, repeat);
		}
		if (time > System.currentTimeMillis()) {
			Utils.setOsAlarm(this, time, alId);
		}
	}

	public void snoozeAlarm(long alId, long snoozeTime) {
		// Releasing first stops the tone and vibration. snoozeTime is in milliseconds: ten minutes
		// is 600000.
		dismissPlaying();
		Utils.setOsAlarm(this, System.currentTimeMillis() + snoozeTime, alId);
	}

	/**
	 * Plays the chosen tone looping on the alarm stream and vibrates when enabled. A muted alarm
	 * volume is noted for FragmentAlarm to tell.
	 */
	private void startPlaying() {
		SleeptimeApplication app = (SleeptimeApplication) getApplication();
		AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		// 1 when the alarm stream is at zero, else 0.
		app.setNotification(audio.getStreamVolume(AudioManager.STREAM_ALARM) == 0 ? 1 : 0);
		// While this screen is up, the hardware volume keys change the alarm stream.
		setVolumeControlStream(AudioManager.STREAM_ALARM);
		// getRingTone is used as a position in RING_TONES, not as a radio id key.
		player = MediaPlayer.create(this, Utils.RING_TONES.valueAt(app.getRingTone()),
				new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build(), audio.generateAudioSessionId());
		player.setLooping(true);
		player.start();
		if (app.getVibrateEnabled()) {
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// With pattern 0, 1000, 1000 and repeat index 0, vibration starts at once, buzzes one
			// second, pauses one second and loops until cancel.
			vibrator.vibrate(new long[] { 0, 1000, 1000 }, 0);
		}
	}

	public void stopPlaying() {
		// These checks let it be called when nothing is playing or after the player is released.
		if (player != null && player.isPlaying()) {
			player.stop();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	public void dismissPlaying() {
		stopPlaying();
		// Nulling the field makes a later stopPlaying or dismissPlaying skip the player.
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void showAlarmMutedMessage() {
		Toast.makeText(this, "Your alarm volume is muted!! Turn it up to hear your alarms.", Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the window over the lock screen, wakes the screen and keeps it on, and dismisses the
	 * keyguard; the flags are added and cleared as one set.
	 */
	private static final int ALARM_FLAGS = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
			| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

	public void setAlarmFlags() {
		getWindow().addFlags(ALARM_FLAGS);
	}

	public void clearAlarmFlags() {
		getWindow().clearFlags(ALARM_FLAGS);
	}
}
