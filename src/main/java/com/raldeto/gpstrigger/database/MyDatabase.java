/*
 * Wraps the triggers table with create, read, update and delete operations that map rows to
 * GpsTriggers objects. open() must be called before any query, since the database field stays null
 * until then, and close() releases the helper. Create, update and fire each write the row and then
 * re-query it by id, so callers get back what is actually stored. Every read goes through
 * cursorToRecord, which reads columns by position in allColumns order.
 */
package com.raldeto.gpstrigger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raldeto.gpstrigger.Models.GpsTriggers;

import java.util.ArrayList;
import java.util.List;

import static com.raldeto.gpstrigger.database.MySQLiteHelper.*;

public class MyDatabase {

    private static final String TAG = "MyDatabase";
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    Context context;

    /**
     * Order matters: cursorToRecord reads indexes 0 to 11 in exactly this order.
     */
    private String[] allColumns = { COLUMN_TRIGGER_ID,
            COLUMN_TRIGGER_NAME, COLUMN_TRIGGER_DESCRIPTION, COLUMN_TRIGGER_LATITUDE, COLUMN_TRIGGER_LONGITUDE,
            COLUMN_TRIGGER_RADIUS, COLUMN_TRIGGER_PHONE_NO , COLUMN_TRIGGER_NOTIFICATION , COLUMN_TRIGGER_TEXT_TO_ANNOUNCE,
            COLUMN_TRIGGER_ALARM , COLUMN_TRIGGER_FIRED , COLUMN_TIME_STAMP};

    public MyDatabase( Context context) {
        dbHelper = new MySQLiteHelper(context);
        this.context = context;
    }

    /**
     * getWritableDatabase lets the helper run onCreate or onUpgrade on first open or after a
     * version change.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }


    /**
     * Matches the id through a bound argument. With no matching row the cursor has no position to
     * read, so cursorToRecord throws.
     */
    public GpsTriggers getSingleRecord( String id){
        String WHERE_ID_EQUALS = COLUMN_TRIGGER_ID
                + "=?";
        Cursor cursor = database.query( TABLE_GPS_TRIGGERS,
                allColumns, WHERE_ID_EQUALS, new String[]{ id }, null, null, null);
        cursor.moveToFirst();
        GpsTriggers record = cursorToRecord(cursor);
        cursor.close();
        return record;
    }

    /**
     * Updates only the fired column for the trigger's id, then re-reads the row, so the returned
     * object reflects stored values and not the other fields of the argument.
     */
    public GpsTriggers fireTrigger( GpsTriggers trigger , String fired){
        Log.d(TAG, "fireTrigger: trigger==>"+trigger.toString());

        ContentValues values = new ContentValues();
        values.put(COLUMN_TRIGGER_FIRED, fired);

        database.update( TABLE_GPS_TRIGGERS
                , values
                , COLUMN_TRIGGER_ID + " = ?"
                , new String[]{ trigger.getId() });

        String WHERE_ID_EQUALS = MySQLiteHelper.COLUMN_TRIGGER_ID
                + " = ?";

        Cursor cursor = database.query( MySQLiteHelper.TABLE_GPS_TRIGGERS,
                allColumns, WHERE_ID_EQUALS, new String[]{ trigger.getId() }, null, null, null);
        cursor.moveToFirst();
        GpsTriggers returnedTrigger=cursorToRecord(cursor);
        Log.d(TAG, "fireTrigger: trigger after fire==>"+returnedTrigger.toString());
        cursor.close();

        return returnedTrigger;



    }

    /**
     * Rewrites every column except the timestamp. The id is set to the same value used in the
     * where clause, so the row keeps its key.
     */
    public GpsTriggers updateRecord(GpsTriggers trigger){

        ContentValues values = new ContentValues();
        values.put(COLUMN_TRIGGER_NAME, trigger.getName());
        values.put(COLUMN_TRIGGER_ID, trigger.getId());
        values.put(COLUMN_TRIGGER_DESCRIPTION, trigger.getDescription());
        values.put(COLUMN_TRIGGER_RADIUS, trigger.getRadius());
        values.put(COLUMN_TRIGGER_LATITUDE, trigger.getLatitude());
        values.put(COLUMN_TRIGGER_LONGITUDE, trigger.getLongitude());
        values.put(COLUMN_TRIGGER_PHONE_NO, trigger.getPhone_no());
        values.put(COLUMN_TRIGGER_NOTIFICATION, trigger.getNotification());
        values.put(COLUMN_TRIGGER_TEXT_TO_ANNOUNCE, trigger.getText_to_announce());
        values.put(COLUMN_TRIGGER_ALARM, trigger.getAlarm());
        values.put(COLUMN_TRIGGER_FIRED, trigger.getFired());



        database.update( TABLE_GPS_TRIGGERS
                , values
                , COLUMN_TRIGGER_ID + " = ?"
                , new String[]{ trigger.getId() });

        String WHERE_ID_EQUALS = MySQLiteHelper.COLUMN_TRIGGER_ID
                + " = ?";

        Cursor cursor = database.query( MySQLiteHelper.TABLE_GPS_TRIGGERS,
                allColumns, WHERE_ID_EQUALS, new String[]{ trigger.getId() }, null, null, null);
        cursor.moveToFirst();
        GpsTriggers returnedTrigger=cursorToRecord(cursor);
        cursor.close();

        return returnedTrigger;


    }


    /**
     * The id is omitted so SQLite's autoincrement assigns it. Every column is declared not null,
     * so a null getter value makes insert return -1 and the follow-up query then finds no row.
     */
    public GpsTriggers createRecord(GpsTriggers trigger ) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TRIGGER_NAME, trigger.getName());
        values.put(COLUMN_TRIGGER_DESCRIPTION, trigger.getDescription());
        values.put(COLUMN_TRIGGER_LATITUDE, trigger.getLatitude());
        values.put(COLUMN_TRIGGER_LONGITUDE, trigger.getLongitude());
        values.put(COLUMN_TRIGGER_RADIUS, trigger.getRadius());
        values.put(COLUMN_TRIGGER_PHONE_NO, trigger.getPhone_no());
        values.put(COLUMN_TRIGGER_NOTIFICATION, trigger.getNotification());
        values.put(COLUMN_TRIGGER_TEXT_TO_ANNOUNCE, trigger.getText_to_announce());
        values.put(COLUMN_TRIGGER_ALARM, trigger.getAlarm());
        values.put(COLUMN_TRIGGER_FIRED, trigger.getFired());
        values.put(COLUMN_TIME_STAMP, trigger.getTimeStamp());

        long insertId = database.insert( MySQLiteHelper.TABLE_GPS_TRIGGERS, null,
                values);
        // insertId is a long, so concatenating it into the where clause adds only digits, or -1 on
        // failure.
        Cursor cursor = database.query(MySQLiteHelper.TABLE_GPS_TRIGGERS,
                allColumns, MySQLiteHelper.COLUMN_TRIGGER_ID + " = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        GpsTriggers myTrigger = cursorToRecord(cursor);
        Log.d(TAG, "createRecord: "+myTrigger.toString());
        cursor.close();
        return myTrigger;
    }

    /**
     * Returns the number of rows deleted, which is 0 when no row has the id.
     */
    public int deleteRecord(GpsTriggers trigger) {
        String id = trigger.getId();
        System.out.println("Comment deleted with id: " + id);
        return database.delete( MySQLiteHelper.TABLE_GPS_TRIGGERS,  MySQLiteHelper.COLUMN_TRIGGER_ID
                + " = ?", new String[]{ id }) ;

    }

    public List<GpsTriggers> getAllGpsTriggers( ) {
        List<GpsTriggers> records = new ArrayList<GpsTriggers>();

        Cursor cursor = database.query( MySQLiteHelper.TABLE_GPS_TRIGGERS,
                allColumns, null, null, null, null, null);

        // On an empty table moveToFirst fails and isAfterLast is already true, so an empty list is
        // returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GpsTriggers record = cursorToRecord(cursor);
            records.add(record);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return records;
    }

    public void deleteAllRecords( ){

        // Removes rows but keeps the table. With AUTOINCREMENT, SQLite does not reuse old ids
        // afterward.
        database.execSQL("delete from " +  MySQLiteHelper.TABLE_GPS_TRIGGERS);
    }


    private GpsTriggers cursorToRecord( Cursor cursor) {
        Log.d(TAG, "cursorToRecord: cursor==>"+cursor.toString());
        // All twelve fields are overwritten below from the current cursor row, so these empty
        // strings never reach the caller.
        GpsTriggers record = new GpsTriggers("", "", "", "", "", "", "", "", "", "", "");
        // The integer id column is read as a string; SQLite converts it, e.g. 5 becomes "5".
        record.setId(cursor.getString(0));
        record.setName(cursor.getString(1));
        record.setDescription(cursor.getString(2));
        record.setLatitude(cursor.getString(3));
        record.setLongitude(cursor.getString(4));
        record.setRadius(cursor.getString(5));
        record.setPhone_no(cursor.getString(6));
        record.setNotification(cursor.getString(7));
        record.setText_to_announce(cursor.getString(8));
        record.setAlarm(cursor.getString(9));
        record.setFired(cursor.getString(10));
        record.setTimeStamp(cursor.getString(11));
        return record;
    }
}
