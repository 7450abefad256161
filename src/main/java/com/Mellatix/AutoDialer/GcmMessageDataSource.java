package com.Mellatix.AutoDialer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to tbl_gcm_message. open() must run before any other method, because database stays null
 * until then.
 */
public class GcmMessageDataSource {

    private static final String tag = "GcmMessageDataSource";

    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private String[] allColumns = {MySQLiteHelper.COLUMN_ID,
            MySQLiteHelper.COLUMN_DATE,
            MySQLiteHelper.COLUMN_TIME,
            MySQLiteHelper.COLUMN_STEND};

    public GcmMessageDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {

        dbHelper.onOpen(database);
        // The writable handle is used for both reads and writes.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void save(String date, String time, String startend) {

        ContentValues values = new ContentValues();

        values.put(MySQLiteHelper.COLUMN_DATE, date);
        values.put(MySQLiteHelper.COLUMN_TIME, time);
        values.put(MySQLiteHelper.COLUMN_STEND, startend);

        database.insert(MySQLiteHelper.TABLE_GCM_MESSAGE, null,
                values);
    }

    public void deleteall() {
        // A null where clause deletes every row.
        database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, null,
                null);
    }

    public void deleteallmsg(String whereClause, String[] whereArgs) {
        database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, whereClause,
                whereArgs);
    }

    public void deletemsg(int id) {
        Log.i(tag, "delete:message:" + id);
        // The id is an int, so concatenating it cannot alter the clause's shape.
        database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, MySQLiteHelper.COLUMN_ID
                + "=" + id, null);
    }


    /**
     * Rows are ordered by cwid, highest first. A null selection returns all rows, and no match
     * gives an empty list.
     */
    public List<GcmMessage> get(String selection, String[] selectionargs) {
        List<GcmMessage> messages = new ArrayList<GcmMessage>();

        Cursor cursor = database.query(MySQLiteHelper.TABLE_GCM_MESSAGE,
                allColumns, selection, selectionargs, null, null, MySQLiteHelper.COLUMN_ID
                        + " DESC", null);
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            GcmMessage message = cursorToGcmMessage(cursor);
            messages.add(message);

            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        return messages;
    }

    /**
     * Column indexes follow the order of allColumns.
     */
    private GcmMessage cursorToGcmMessage(Cursor cursor) {
        GcmMessage message = new GcmMessage();

        message.setCwid(cursor.getInt(0));
        message.setCwdate(cursor.getString(1));
        message.setCwtime(cursor.getString(2));
        message.setCwstartend(cursor.getString(3));

        return message;
    }


}
