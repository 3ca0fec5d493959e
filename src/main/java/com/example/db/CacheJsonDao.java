/*
 * Writes cached content rows, keyed by phone number and stamped with a cache time, into the
 * message cache table through the shared DBDateHelper singleton. getInstance hands out one
 * process-wide instance.
 */
package com.example.db;

import android.content.ContentValues;
import android.content.Context;

public class CacheJsonDao {
	// 缓存表字段
	protected static final String CACHE_ID = "_id";
	protected static final String CACHE_TIME = "cache_time";
	protected static final String PHONENUM = "phone_num";
	protected static final String CACHE_CONTENT = "cache_content";

	public static final String TABLENAME = "message_cache_tb";
	private DBDateHelper dbHelper;
	/**
	 * One ContentValues is reused across inserts, so concurrent calls on the same instance would
	 * share it.
	 */
	ContentValues contentValues = new ContentValues();
	private static CacheJsonDao cacheJsonDao;

	public CacheJsonDao(Context context) {
		dbHelper = DBDateHelper.getInstance(context);
	}

	public synchronized static CacheJsonDao getInstance(Context context) {
		if (cacheJsonDao == null) {
			cacheJsonDao = new CacheJsonDao(context);
		}
		return cacheJsonDao;
	}

	/**
	 * 插入缓存数据，手机号或内容为空时不插入
	 */
	public void insertCacheData(String phone_num, String cache_content,
			Long cache_time) {
		if (phone_num == null || cache_content == null)
			return;
		try {
			// Clearing first stops keys from an earlier insert leaking into this row.
			contentValues.clear();
			contentValues.put(PHONENUM, phone_num);
			contentValues.put(CACHE_CONTENT, cache_content);
			contentValues.put(CACHE_TIME, cache_time);
			dbHelper.insert(TABLENAME, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getAllDataByUid() {

	}

}
