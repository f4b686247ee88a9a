/*
 * Robolectric tests that build an old database by hand and check that SleepDbAdapter upgrades it
 * when opening. openVersion3 writes the tables, one sleep and version 3, closes the file, then
 * opens the adapter so its upgrade runs. savedText then stores an alarm and reads its text back.
 */
package com.zenratro.sleeptime;

import static com.zenratro.sleeptime.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A version 3 database is upgraded on open, whether or not it had the alarms table.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

	private static final String SLEEPS = "create table sleepdata (_id integer primary key autoincrement, "
			+ "fromtime datetime not null, totime datetime not null, rating integer not null, "
			+ "timetaken datetime not null)";

	/** A version 3 database made of the given tables, holding one rated sleep. */
	private static SleepDbAdapter openVersion3(String... tables) {
		// The file name must be the one SleepDbAdapter opens; otherwise the adapter would create a
		// fresh database instead of upgrading this one.
		SQLiteDatabase db = app().openOrCreateDatabase("data", 0, null);
		for (String table : tables) {
			db.execSQL(table);
		}
		db.execSQL("insert into sleepdata (fromtime, totime, rating, timetaken) values (0, 3600000, 4, 3600000)");
		db.setVersion(3);
		// Closed so the adapter's open sees version 3 on a fresh connection.
		db.close();
		return new SleepDbAdapter(app()).open();
	}

	private static String savedText(SleepDbAdapter db, String text) {
		long id = db.saveAlarm(5000, (byte) 2, 1000, (byte) 0, text);
		// A positive id shows the insert succeeded against the upgraded schema.
		assertTrue(id > 0);
		Cursor c = db.getAlarm(id);
		assertTrue(c.moveToFirst());
		return c.getString(c.getColumnIndex("alarmtext"));
	}

	@Test
	public void upgradeAddsMissingAlarmsTableAndKeepsSleeps() {
		SleepDbAdapter db = openVersion3(SLEEPS);
		assertEquals("", savedText(db, ""));
		assertEquals(1, db.fetchAllSleeps().getCount());
	}

	@Test
	public void upgradeAddsTextColumnToOldAlarmsTable() {
		// This old alarms table has no alarmtext column.
		SleepDbAdapter db = openVersion3(SLEEPS, "create table sleepalarms (_id integer primary key autoincrement, "
				+ "alarmtime datetime not null, fromtime datetime not null, alarmrepeat integer not null, "
				+ "alarmtype integer not null, alarmenabled boolean not null default 1)");
		assertEquals("Gym", savedText(db, "Gym"));
	}
}
