/*
 * Opens the app's SQLite database, creating or migrating a sleeps table and an alarms table, and
 * wraps insert, delete, query and update calls on one shared writable handle. The handle is opened
 * in the constructor, which is where the framework runs onCreate or onUpgrade, and reInit fetches
 * it again. Callers pass table names and raw condition strings. Only the seven-argument query
 * binds selection arguments.
 */
package com.zenratro.sleeptime.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "data";
    public static final String SLEEPS_TABLE = "sleepdata";
    public static final String ALARMS_TABLE = "sleepalarms";

    public static final String KEY_ROWID = "_id";
    public static final String KEY_RATING = "rating";
    public static final String KEY_FROM = "fromtime";
    public static final String KEY_TO = "totime";
    public static final String KEY_TIMETAKEN = "timetaken";
    public static final String KEY_ALARMTIME = "alarmtime";
    public static final String KEY_REPEAT = "alarmrepeat";
    public static final String KEY_TYPE = "alarmtype";
    public static final String KEY_TEXT = "alarmtext";
    public static final String KEY_ENABLED = "alarmenabled";

    private static final String SLEEPS_CREATE =
            "create table " + SLEEPS_TABLE + " (" + KEY_ROWID +
                    " integer primary key autoincrement, "
                    + KEY_FROM + " datetime not null, "
                    + KEY_TO + " datetime not null, "
                    + KEY_RATING + " integer not null, "
                    + KEY_TIMETAKEN + " datetime not null" +
                    ");";

    private static final String ALARMS_CREATE =
            "create table " + ALARMS_TABLE + " (" + KEY_ROWID +
                    " integer primary key autoincrement, "
                    + KEY_ALARMTIME + " datetime not null, "
                    + KEY_FROM + " datetime not null, "
                    + KEY_REPEAT + " integer not null, "
                    + KEY_TYPE + " integer not null, "
                    + KEY_TEXT + " text not null default '', "
                    + KEY_ENABLED + " boolean not null default 1" +
                    ");";

    /**
     * Raising this number makes the framework call onUpgrade for databases created with a lower
     * one.
     */
    public static final int DATABASE_VERSION = 4;

    private SQLiteDatabase mDb;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Opening here runs onCreate on a fresh install, or onUpgrade when the stored version is
        // below four, before any helper method can use the handle.
        mDb = getWritableDatabase();
    }

    public void reInit() {
        mDb = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SLEEPS_CREATE);
        db.execSQL(ALARMS_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From any version below four, the alarms table is created whole if it is absent. If it
        // already exists, only the alarmtext column is added, with an empty default so existing
        // rows satisfy not null. For example, upgrading from version 3 with an existing alarms
        // table runs only the ALTER.
        if (oldVersion < 4) {
            if (!isTableExists(ALARMS_TABLE, db)) {
                db.execSQL(ALARMS_CREATE);
            } else {
                db.execSQL("ALTER TABLE " + ALARMS_TABLE + " ADD COLUMN " + KEY_TEXT + " text not null DEFAULT ''");
            }
        }
    }

    public long insert(String table, ContentValues initialValues) {
        return mDb.insert(table, null, initialValues);
    }

    /**
     * Returns true when at least one row matched; a null condition deletes every row.
     */
    public boolean delete(String table, String condition) {
        return mDb.delete(table, condition, null) > 0;
    }

    public Cursor query(String table, String[] query, String selection) {
        return mDb.query(table, query, selection, null, null, null, null, null);
    }

    public Cursor query(String table, String[] query, String selection, String orderby) {
        return mDb.query(table, query, selection, null, null, null, orderby, null);
    }

    public Cursor query(String table, boolean distinct, String[] query, String selection) {
        return mDb.query(distinct, table, query, selection, null, null, null, null, null);
    }

    public Cursor query(String table, boolean distinct, String[] query, String selection, String orderby, String limit) {
        return mDb.query(distinct, table, query, selection, null, null, null, orderby, limit);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String orderBy, String limit) {
        return mDb.query(table, columns, selection, selectionArgs, groupBy, null, orderBy, limit);
    }

    /**
     * Follows the same convention as delete: true only when one or more rows changed.
     */
    public boolean update(String table, ContentValues args, String condition) {
        return mDb.update(table, args, condition, null) > 0;
    }

    /**
     * Takes the database as a parameter because onUpgrade runs inside getWritableDatabase before
     * the field is assigned, so the field would still be null there.
     */
    public boolean isTableExists(String tableName, SQLiteDatabase mDb) {
        // The name is bound as an argument, and any matching row in sqlite_master counts as the
        // table existing.
        Cursor cursor = mDb.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[]{tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }
}
