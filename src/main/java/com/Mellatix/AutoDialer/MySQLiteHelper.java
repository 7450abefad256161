/*
 * Opens or creates the rtrally.db SQLite database, with one table holding an autoincrement id and
 * text time, date and start/end columns. SQLiteOpenHelper calls onCreate the first time the file
 * is opened, and onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
package com.Mellatix.AutoDialer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_GCM_MESSAGE = "tbl_gcm_message";
	public static final String COLUMN_ID = "cwid";
	public static final String COLUMN_TIME = "cwtime";
	public static final String COLUMN_DATE = "cwdate";
	public static final String COLUMN_STEND = "cwstartend";

	private static final String DATABASE_NAME = "rtrally.db";
	/**
	 * Raising this runs onUpgrade, which drops the table and recreates it empty, so every stored
	 * row is lost.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_GCM_MESSAGE + "(" + COLUMN_ID
			+ " INTEGER primary key autoincrement, " + COLUMN_TIME + " TEXT ,"
			+ COLUMN_DATE + " TEXT," + COLUMN_STEND + " TEXT" + ");";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion
						+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GCM_MESSAGE);
		onCreate(db);
	}
}
