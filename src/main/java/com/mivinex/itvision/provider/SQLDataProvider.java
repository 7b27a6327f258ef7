/*
 * Exposes one SQLite table through a ContentProvider at a single directory uri. Each operation
 * matches the uri against the one registered pattern and throws IllegalArgumentException for
 * anything else. Query, update and delete pass the caller's selection through unchanged.
 * Successful inserts and every update and delete notify observers of the uri, so cursors from
 * query, which register that uri, reload. The helper is built in onCreate, and the database is
 * fetched from it on each call.
 */
package com.mivinex.itvision.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the saved favourites, history and purchases (table SQLDataBase.TABLE_NAME) at
 * content://com.mivinex.itvision.xinhua.provider/items.
 */
public class SQLDataProvider extends ContentProvider {

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Only the items path is registered, so every other uri matches NO_MATCH and is rejected.
		URI_MATCHER.addURI(SQLDataBase.AUTHORITY, "items", SQLDataBase.CODE_DIR);
	}

	private SQLHelper sqlHelper;

	@Override
	public boolean onCreate() {
		sqlHelper = new SQLHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case SQLDataBase.CODE_DIR:
			return SQLDataBase.TYPE_DIR;
		default:
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = sqlHelper.getReadableDatabase().query(SQLDataBase.TABLE_NAME, projection,
				whereFor(uri, selection), selectionArgs, null, null, sortOrder);
		// Loaders watching this uri reload when a later change is notified.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) != SQLDataBase.CODE_DIR) {
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}
		// insert returns -1 on failure, in which case no change is notified and the caller gets
		// null instead of a uri.
		long id = sqlHelper.getWritableDatabase().insert(SQLDataBase.TABLE_NAME, null, values);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// The row id is appended to a separate item path, not to the registered items path.
		return ContentUris.withAppendedId(
				Uri.parse("content://" + SQLDataBase.AUTHORITY + "/item"), id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Notifies even when no row matched, so observers may reload after a zero count.
		int count = sqlHelper.getWritableDatabase().delete(SQLDataBase.TABLE_NAME,
				whereFor(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = sqlHelper.getWritableDatabase().update(SQLDataBase.TABLE_NAME, values,
				whereFor(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * The caller's selection, for the items uri only.
	 */
	private static String whereFor(Uri uri, String selection) {
		// Matching here makes query, update and delete reject unknown uris before any row is read
		// or written.
		switch (URI_MATCHER.match(uri)) {
		case SQLDataBase.CODE_DIR:
			return selection;
		default:
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}
	}
}
