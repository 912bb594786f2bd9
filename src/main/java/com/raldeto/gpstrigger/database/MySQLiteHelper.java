/*
 * Defines the schema of the triggers table and opens GpsTriggers.db at version 7 through
 * SQLiteOpenHelper. That helper calls onCreate on the first open and onUpgrade when the stored
 * version is lower. MyDatabase statically imports these column names, and its column order must
 * match the CREATE statement's use. Every column except the integer id is text, so coordinates,
 * radius and flags are all stored as strings.
 */
package com.raldeto.gpstrigger.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = "MySQLiteHelper";

    // Table name
    public static final String TABLE_GPS_TRIGGERS = "triggers";

    // Table columns
    public static final String COLUMN_TRIGGER_ID = "id";
    /**
     * Every column from here to the timestamp is declared not null in the CREATE statement, so
     * inserting or updating any of them with null fails.
     */
    public static final String COLUMN_TRIGGER_NAME = "name";
    public static final String COLUMN_TRIGGER_DESCRIPTION = "description";
    public static final String COLUMN_TRIGGER_LATITUDE = "latitude";
    public static final String COLUMN_TRIGGER_LONGITUDE = "longitude";
    public static final String COLUMN_TRIGGER_RADIUS = "radius";
    public static final String COLUMN_TRIGGER_PHONE_NO = "phone_no";
    public static final String COLUMN_TRIGGER_NOTIFICATION = "notification";
    public static final String COLUMN_TRIGGER_TEXT_TO_ANNOUNCE = "text_to_announce";
    public static final String COLUMN_TRIGGER_ALARM = "alarm";
    public static final String COLUMN_TRIGGER_FIRED = "fired";
    public static final String COLUMN_TIME_STAMP = "timeStamp";


    // Database information
    private static final String DATABASE_NAME = "GpsTriggers.db";

    // Database version
    public static final int DATABASE_VERSION = 7;

    // Creating table query
    private static final String DATABASE_CREATE_TRIGGERS = "create table "
            + TABLE_GPS_TRIGGERS +
            "("
            + COLUMN_TRIGGER_ID + " INTEGER primary key autoincrement, "
            + COLUMN_TRIGGER_NAME + " text not null,"
            + COLUMN_TRIGGER_DESCRIPTION + " text not null,"
            + COLUMN_TRIGGER_LATITUDE + " text not null,"
            + COLUMN_TRIGGER_LONGITUDE + " text not null,"
            + COLUMN_TRIGGER_RADIUS + " text not null,"
            + COLUMN_TRIGGER_PHONE_NO + " text not null,"
            + COLUMN_TRIGGER_NOTIFICATION + " text not null,"
            + COLUMN_TRIGGER_TEXT_TO_ANNOUNCE + " text not null,"
            + COLUMN_TRIGGER_ALARM + " text not null,"
            + COLUMN_TRIGGER_FIRED + " text not null,"
            + COLUMN_TIME_STAMP + " text not null"
            + ");";

    /**
     * Passing a null cursor factory uses the default cursors; raising DATABASE_VERSION makes the
     * next open run onUpgrade.
     */
    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.d(TAG, "onCreate: database created here");
        Log.d(TAG, "onCreate: DATABASE_CREATE_TRIGGERS="+DATABASE_CREATE_TRIGGERS);
        // Runs only when the database file has no tables yet, or after onUpgrade has dropped the
        // table.
        database.execSQL(DATABASE_CREATE_TRIGGERS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Any upgrade deletes every stored trigger and rebuilds an empty table; nothing is
        // migrated. A downgrade is not overridden here, so SQLiteOpenHelper's default onDowngrade
        // throws.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GPS_TRIGGERS);
        onCreate(db);
    }
}
