/*
 * Opens the app's SQLite database through one shared helper. getInstance is synchronized and keeps
 * only the application context, so all callers share one helper. onCreate builds the cache table
 * the first time the database is opened: an autoincrement id, a phone number, the cached content
 * and a time stored as an integer.
 */
package com.example.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "themonth.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on a database that already exists.
	 */
	private static final int DB_VERSION = 1;
	private static DBOpenHelper mInstance;

	private DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public synchronized static DBOpenHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBOpenHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + CacheJsonDao.TABLENAME + " ("
				+ CacheJsonDao.CACHE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CacheJsonDao.PHONENUM + " TEXT, "
				+ CacheJsonDao.CACHE_CONTENT + " TEXT, "
				+ CacheJsonDao.CACHE_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
