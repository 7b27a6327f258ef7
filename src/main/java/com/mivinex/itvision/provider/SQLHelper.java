/*
 * Opens CCDTProvider.db at SQLDataBase.DATABASE_VERSION and creates the record table and the
 * search_history table on first use; any version change drops both tables and rebuilds them empty.
 */
package com.mivinex.itvision.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLHelper extends SQLiteOpenHelper {
	private String TAG = "hzb";

	public SQLHelper(Context context) {
		super(context, SQLDataBase.DATABASE_NAME, null,
				SQLDataBase.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "CCDTSQLHelper onCreate------------------");

		db.execSQL(SQLDataBase.SQL_CREATE_TABLE);
		db.execSQL(SQLDataBase.DATABASE_CREATE_SEARCH);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "CCDTSQLHelper onUpgrade-------oldVersion-----------"
				+ oldVersion + "==newVersion======" + newVersion);
		if (oldVersion != newVersion) {
			db.execSQL("drop table if exists " + SQLDataBase.TABLE_NAME);
			db.execSQL("drop table if exists "
					+ "search_history");
			// Reusing onCreate gives an upgraded database the same schema as a fresh install.
			onCreate(db);
		}
	}
}
