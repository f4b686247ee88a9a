package com.zenratro.sleeptime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.zenratro.sleeptime.utils.TagHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Shared steps of the tests: starting the app's activities, clicking, and reading what the app
 * stored and scheduled.
 */
final class TestSupport {

	private TestSupport() {
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SleeptimeMain startMain(Intent intent) {
		SleeptimeMain main = Robolectric.buildActivity(SleeptimeMain.class, intent).setup().get();
		idle();
		return main;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static ShadowAlarmManager osAlarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** The newest alarm row, moved to. */
	static Cursor newestAlarm(SleeptimeMain main) {
		Cursor c = main.getDbAdapter().getAllAlarms();
		c.moveToFirst();
		return c;
	}

	static long longOf(Cursor c, String column) {
		return c.getLong(c.getColumnIndex(column));
	}

	/** The time that row position of a times list stands for. */
	static long rowTime(ListView list, int position) {
		return ((TagHolder) list.getAdapter().getView(position, null, list).getTag()).altime;
	}

	/** Lets Robolectric's media player play the app's raw tones. */
	static void registerTones() {
		for (int tone : new int[] { R.raw.ring_classic, R.raw.ring_chime, R.raw.ring_digital, R.raw.ring_soft }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.zenratro.sleeptime/" + tone),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}
}
