package com.example.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * @Title: DBDateHelper.java
 * @描述:数据库的增、删、改、查
 */
public class DBDateHelper {
	private DBOpenHelper dbHelper;
	/**
	 * Holds the handle from the most recent call. The open helper hands every caller this one
	 * shared database, so no method closes it: a cursor from select/selectAll reads through it.
	 */
	protected SQLiteDatabase db;
	private static DBDateHelper mInstance; // 单例对象

	public DBDateHelper(Context context) {
		dbHelper = DBOpenHelper.getInstance(context);
	}

	/**
	 * This is a lazily created shared instance. The method is synchronized so two threads cannot
	 * each build one.
	 */
	public synchronized static DBDateHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBDateHelper(context);
		}
		return mInstance;
	}

	/**
	 * 插入数据
	 * 
	 * @param tabName
	 *            需要插入的表名
	 * @param contentValues
	 *            需要插入的数据集合
	 * @return 新插入行的行号
	 * @throws Exception
	 */
	public long insert(String tabName, ContentValues contentValues)
			throws Exception {
		if (tabName == null || contentValues == null) {
			throw new NullPointerException("tabName or ContentValues is null");
		}
		db = dbHelper.getWritableDatabase();
		// insertOrThrow throws an SQLException on failure instead of returning -1.
		return db.insertOrThrow(tabName, null, contentValues);
	}

	/**
	 * 检测更新数据函数，如果update返回值为0则使用insert
	 * 
	 * @param tabName
	 *            需要更新的表名
	 * @param contentValues
	 *            需要更新的数据集合
	 * @param field_id
	 *            主键字段名称
	 * @param field_value
	 *            主键值
	 * @throws Exception
	 */
	public void insertOrReplaceData(String tabName,
			ContentValues contentValues, String field_id, String field_value)
			throws Exception {
		if (tabName == null || contentValues == null) {
			throw new NullPointerException("tabName or ContentValues is null");
		}
		if (field_id == null || field_value == null) {
			throw new NullPointerException("field_id or field_value is null");
		}
		// update returns the number of rows changed, so 0 means no row has field_id = field_value.
		// The insert uses contentValues alone, so the key reaches the new row only if
		// contentValues holds it.
		if (update(tabName, contentValues, field_id, field_value) == 0) {
			insert(tabName, contentValues);
		}
	}

	/**
	 * 删除数据
	 * 
	 * @param tabName
	 *            需要删除的表
	 * @param field_id
	 * @param field_value
	 * @throws Exception
	 */
	public void delete(String tabName, String field_id, String field_value)
			throws Exception {
		if (tabName == null) {
			throw new NullPointerException("tabName is null");
		}
		if (field_id == null || field_value == null) {
			throw new NullPointerException("field_id or field_value is null");
		}
		db = dbHelper.getReadableDatabase();
		// Only the value is bound through "?". field_id is concatenated into the clause, so it
		// must be a column name.
		String where = field_id + " = ?";
		String[] whereValue = { field_value };
		db.delete(tabName, where, whereValue);

	}

	/**
	 * 更新数据
	 * 
	 * @param tabName
	 *            需要更新的表名
	 * @param contentValues
	 *            需要更新的表字段值
	 * @param field_id
	 *            主键
	 * @param field_value
	 *            主键值
	 * @throws Exception
	 * @return 受影响的行数
	 */
	public long update(String tabName, ContentValues contentValues,
			String field_id, String field_value) throws Exception {
		if (tabName == null || contentValues == null) {
			throw new NullPointerException("tabName or ContentValues is null");
		}
		if (field_id == null || field_value == null) {
			throw new NullPointerException("field_id or field_value is null");
		}
		db = dbHelper.getWritableDatabase();
		String where = field_id + " = ?";
		String[] whereValue = { field_value };
		return db.update(tabName, contentValues, where, whereValue);
	}

	/**
	 * 通过属性值查询某条记录
	 * 
	 * @param tabName
	 *            所要查询的表名
	 * @param field_key
	 *            所要查找的字段名
	 * @param field_value
	 *            所要查找该字段的值
	 * @return 查询结果游标
	 * @throws Exception
	 */
	public Cursor select(String tabName, final String field_key,
			final String field_value) throws Exception {
		Cursor c = null;
		if (tabName == null) {
			throw new NullPointerException("tabName is null");
		}
		if (field_key == null || field_value == null) {
			throw new NullPointerException("field_key or field_value is null");
		}
		db = dbHelper.getWritableDatabase();
		String where = (field_key + " =?");
		c = db.query(tabName, null, where, new String[] { field_value },
				null, null, null);
		// The caller owns this cursor and must close it. The database stays open so the cursor can
		// read.
		return c;

	}

	public Cursor selectAll(String tabName) throws Exception {
		Cursor cursor = null;
		if (tabName == null) {
			throw new NullPointerException("tabName is null");
		}
		db = dbHelper.getReadableDatabase();
		cursor = db.query(tabName, null, null, null, null, null, null);
		return cursor;

	}

}
