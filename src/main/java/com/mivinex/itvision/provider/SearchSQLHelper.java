/*
 * Stores search keywords in the search_history table of the same database file SQLHelper opens,
 * using SQLiteDatabase directly rather than the ContentResolver. open must be called before any
 * other method, because db stays null until it runs. close closes the helper and with it the
 * database. insertContact does not check for duplicates, so isExistContact and updateContactBykey
 * let a caller refresh an existing keyword's time instead of adding a second row for the same
 * keyword and serch_type.
 */
package com.mivinex.itvision.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 搜索历史数据的增删改查
 */
public class SearchSQLHelper {

	private static final String KEY_ROWID = "_id";
	private static final String KEY_WORD = "key_word";
	private static final String TIME = "search_time";

	private static final String TAG = "DBAdapter";
	private static final String DATABASE_NAME = "MyDB";
	private static final String DATABASE_TABLE = "search_history";
	private static final int DATABASE_VERSION = 1;

	private SQLiteDatabase db;
	private SQLHelper sqlHelper;

	public SearchSQLHelper(Context context) {
		sqlHelper = new SQLHelper(context);
	}

	public void open() throws SQLException {
		db = sqlHelper.getWritableDatabase();
	}

	public void close() {
		sqlHelper.close();
	}

	// 插入一条搜索记录
	public long insertContact(String key_word, String serch_type, String time) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_WORD, key_word);
		initialValues.put("serch_type", serch_type);
		initialValues.put(TIME, time);

		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean isExistContact(String key_word, String serch_type)
			throws SQLException {
		boolean flag = true;
		// Only the row count matters here; the projected columns are never read.
		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_WORD, TIME }, KEY_WORD + "=?" + " and serch_type=?",
				new String[] { String.valueOf(key_word),
						String.valueOf(serch_type) }, null,
				null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getCount() <= 0) {
				flag = false;
			}
			mCursor.close();
		} else {
			flag = false;
		}
		return flag;
	}

	// 删除
	public boolean deleteAllContact(String serch_type) {
		// Removes every keyword stored under one serch_type and returns true only if at least one
		// row was deleted.
		return db.delete(DATABASE_TABLE, "serch_type" + "=?",
				new String[] { String.valueOf(serch_type) }) > 0;
	}

	// 按搜索时间倒序取最近10条记录
	public Cursor getAllContacts(String serch_type) {
		// The order string also carries a LIMIT, so the query ends with "ORDER BY search_time desc
		// limit 0,10" and returns at most ten rows; because search_time is text, the order is by
		// string comparison. The caller must close the cursor.
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_WORD, TIME }, "serch_type" + "=?",
				new String[] { String.valueOf(serch_type) }, null, null,
				"search_time desc limit 0,10");
	}

	// 修改
	public boolean updateContactBykey(String key_word, String serch_type,
			String time) {
		ContentValues args = new ContentValues();
		args.put(TIME, time);
		// Returns false when no row has this keyword and type, for example a keyword never saved
		// before, which tells the caller an insert is still needed.
		return db.update(DATABASE_TABLE, args, KEY_WORD + "=?"
				+ " and serch_type=?", new String[] {
				String.valueOf(key_word), String.valueOf(serch_type) }) > 0;
	}
}
