/*
 * Static wrappers that read and write the record table through the ContentResolver. Every call
 * targets SQLDataBase.Enum.CONTENT_URI_DIR and uses "?" placeholders with string arguments.
 * saveData turns a SQLDataItemModel into ContentValues; for history it first deletes the row with
 * the same type, dataId and userId, so re-saving progress replaces that row instead of adding
 * another. The searchData overloads return open Cursors over the enumName columns, which the
 * caller must close. updataDate reassigns rows saved with an empty userId to a given user.
 */
package com.mivinex.itvision.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class SQLDataOperationMethod {

	// 插入数据；历史记录先删除同一用户的同一条旧记录
	public static void saveData(Context context, int type, SQLDataItemModel data) {
		// Every column except _id is set; TIME is the insert moment rather than data.getTime().
		ContentValues contentValues = new ContentValues();
		contentValues.put(SQLDataBase.Enum.TYPE, type);
		contentValues.put(SQLDataBase.Enum.DATAID, data.getDataId());
		contentValues.put(SQLDataBase.Enum.USERID, data.getUserId());
		contentValues.put(SQLDataBase.Enum.TITLE, data.getTitle());
		contentValues.put(SQLDataBase.Enum.POSTERURL, data.getPosterUrl());
		contentValues.put(SQLDataBase.Enum.MEDIASTATE, data.getMediaState());
		contentValues.put(SQLDataBase.Enum.TIME, System.currentTimeMillis());
		contentValues.put(SQLDataBase.Enum.DATACONTENT, data.getDataContent());
		contentValues.put(SQLDataBase.Enum.PLAYDURATION, data.getPlayDuration());
		contentValues.put(SQLDataBase.Enum.PLAYPOSITION, data.getPlayPosition());
		contentValues.put(SQLDataBase.Enum.SERIESPOSITION,
				data.getSeriesPosition());
		// Example: saving history for dataId "a1" and user "u" deletes type-1 rows matching "a1"
		// and "u", then inserts; collections and purchases skip this, so saving one twice leaves
		// two rows.
		if (type == SQLDataItemModel.TYPE_HISTORY) {
			deleteData(context, type, data.getDataId(), data.getUserId());
		}
		context.getContentResolver().insert(SQLDataBase.Enum.CONTENT_URI_DIR,
				contentValues);
	}

	// 删除数据
	public static void deleteData(Context context, int type) {
		// 需要删除的记录：type=: type
		context.getContentResolver().delete(SQLDataBase.Enum.CONTENT_URI_DIR,
				SQLDataBase.Enum.TYPE + "=?", new String[] { type + "" });
	}

	/**
	 * The int type becomes its decimal string because selection arguments are strings, so type 2
	 * is passed as "2".
	 */
	public static void deleteData(Context context, int type, String userId) {
		// 需要删除的记录：type=: type 且 userId=: userId
		context.getContentResolver().delete(SQLDataBase.Enum.CONTENT_URI_DIR,
				SQLDataBase.Enum.TYPE + "=? and " + SQLDataBase.Enum.USERID
						+ "=?", new String[] { type + "", userId });
	}

	/**
	 * saveData calls this overload before inserting a history row.
	 */
	public static void deleteData(Context context, int type, String dataId,
			String userId) {
		// 需要删除的记录：type、dataId、userId 均匹配
		context.getContentResolver().delete(SQLDataBase.Enum.CONTENT_URI_DIR,
				SQLDataBase.Enum.TYPE + "=? and " + SQLDataBase.Enum.DATAID
				+ "=? and " + SQLDataBase.Enum.USERID + "=?", new String[] {
				type + "", dataId, userId });
	}

	// 搜索数据
	public static Cursor searchData(Context context, int type, String sortOder) {
		// 查找type：type的记录
		return context.getContentResolver().query(
				SQLDataBase.Enum.CONTENT_URI_DIR, SQLDataBase.enumName,
				SQLDataBase.Enum.TYPE + "=?", new String[] { type + "" },
						sortOder);
	}

	/**
	 * SQLDataItemModel's one-argument lookups use this overload, which matches rows of any type
	 * and any user.
	 */
	public static Cursor searchData(Context context, String dataId) {
		// 查找dataId：dataId的记录
		return context.getContentResolver().query(
				SQLDataBase.Enum.CONTENT_URI_DIR, SQLDataBase.enumName,
				SQLDataBase.Enum.DATAID + "=?", new String[] { dataId }, null);
	}

	public static Cursor searchData(Context context, String dataId, String userId) {
		// 查找dataId：dataId 且 userId：userId 的记录
		return context.getContentResolver().query(
				SQLDataBase.Enum.CONTENT_URI_DIR, SQLDataBase.enumName,
				SQLDataBase.Enum.DATAID + "=? and " + SQLDataBase.Enum.USERID
				+ "=?", new String[] { dataId, userId }, null);
	}

	/**
	 * sortOder is passed unchanged as the ORDER BY clause, so
	 * SQLDataBase.addSortOrder(SQLDataBase.Enum.TIME, false) lists newest rows first; null leaves
	 * the ordering to the provider.
	 */
	public static Cursor searchData(Context context, int type, String userId,
			String sortOder) {
		return context.getContentResolver().query(
				SQLDataBase.Enum.CONTENT_URI_DIR, SQLDataBase.enumName,
				SQLDataBase.Enum.TYPE + "=? and " + SQLDataBase.Enum.USERID
				+ "=?", new String[] { type + "", userId }, sortOder);
	}

	// 修改数据：将userId为空的记录归到该用户名下
	public static void updataDate(Context context, String userId) {
		// Only rows whose userId equals the empty string match; a NULL userId does not, since "="
		// in SQL is never true for NULL.
		ContentValues contentValues = new ContentValues();
		contentValues.put(SQLDataBase.Enum.USERID, userId);
		context.getContentResolver().update(SQLDataBase.Enum.CONTENT_URI_DIR,
				contentValues, SQLDataBase.Enum.USERID + "=?",
				new String[] { "" });
	}

}
