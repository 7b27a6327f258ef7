/*
 * Holds the constants behind the provider package's SQLite storage: the authority and content
 * URIs, match codes and MIME types, the record table's column names, and the CREATE statements for
 * the record table and the search_history table. SQLHelper runs both CREATE strings.
 * SQLDataOperationMethod builds its selections from the names in Enum and queries with the
 * enumName projection. addSortOrder produces the ORDER BY text those queries accept.
 */
package com.mivinex.itvision.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

// ContentProvider 使用的数据库常量定义
public final class SQLDataBase {

	// 该ContentProvider唯一的标识。
	public static final String AUTHORITY = "com.mivinex.itvision.xinhua.provider";

	// 单条记录类型Uri的匹配码
	public static final int CODE_ITEM = 2;

	// 记录集合类型Uri的匹配码
	public static final int CODE_DIR = 1;

	// MIME-type，用于MIME校验。需要根据不同的Uri返回不同的值。
	public static final String TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/ccdt-data";
	public static final String TYPE_DIR = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/ccdt-data";

	// database create support.
	public static final String DATABASE_NAME = "CCDTProvider.db";
	/**
	 * SQLHelper passes this to SQLiteOpenHelper, and its onUpgrade drops and recreates both tables
	 * whenever the stored version differs, so changing this number erases every saved record and
	 * search entry.
	 */
	public static final int DATABASE_VERSION = 7;
	public static final String CREATE_TABLE = "create table ";
	public static final String AUTOINCREMENT = " integer primary key autoincrement";
	/**
	 * The serch_type column name is used exactly as spelled by SearchSQLHelper's selections;
	 * search_time is text, so its ordering there is by string comparison.
	 */
	public static final String DATABASE_CREATE_SEARCH = "create table search_history("
			+ " _id"
			+ AUTOINCREMENT
			+ ", key_word"
			+ " text not null"
			+ ", search_time"
			+ " text,serch_type text,one text,two text,three text)";

	// 需要操作的数据库表对象，为了方便扩展，在数据库对象中创建Enum子类来包装并表中的字段
	public static final class Enum implements BaseColumns {
		/**
		 * SQLDataOperationMethod sends every insert, delete, query and update through this
		 * collection URI.
		 */
		public static final Uri CONTENT_URI_DIR = Uri.parse("content://"
				+ AUTHORITY + "/" + "items");
		public static final Uri CONTENT_URI_ITEM = Uri.parse("content://"
				+ AUTHORITY + "/" + "item/" + "\uff12");
		public static final String USERID = "userId";
		public static final String TYPE = "type"; // 收藏、历史、付费
		public static final String DATAID = "dataId";
		public static final String TITLE = "title";
		public static final String POSTERURL = "posterUrl";
		public static final String MEDIASTATE = "mediaState";
		/**
		 * saveData fills this with System.currentTimeMillis() at insert time, not with the model's
		 * own time value.
		 */
		public static final String TIME = "time";
		public static final String DATACONTENT = "dataContent";
		public static final String PLAYDURATION = "playDuration";
		public static final String PLAYPOSITION = "playPosition";
		public static final String SERIESPOSITION = "seriesPosition"; // 第几集
	}

	public static final String TABLE_NAME = "ccdtDataBase";
	/**
	 * SQLite has no long type; that type name gives the time and playPosition columns numeric
	 * affinity, so millisecond values are still stored as integers.
	 */
	public static final String SQL_CREATE_TABLE = "create table "
			+ TABLE_NAME
			+ "("
			+ BaseColumns._ID // 默认主键
			+ " integer primary key autoincrement,"

			+ Enum.USERID
			+ " text," + Enum.TYPE + " integer," + Enum.DATAID + " text,"
			+ Enum.TITLE + " text," + Enum.POSTERURL + " text,"
			+ Enum.MEDIASTATE + " text," + Enum.TIME + " long," + Enum.DATACONTENT
			+ " text," + Enum.PLAYDURATION + " text," + Enum.PLAYPOSITION
			+ " long," + Enum.SERIESPOSITION + " integer" + ")";

	// 查询的结果集映射表，当Cursor.getColumnIndex()中的字段在cursor中不存在要报错时，添加方法参数的字段必须和通过sql查询结果中字段一致
	public static final String[] enumName = { BaseColumns._ID, Enum.USERID,
			Enum.TYPE, Enum.DATAID, Enum.TITLE, Enum.POSTERURL,
			Enum.MEDIASTATE, Enum.TIME, Enum.DATACONTENT, Enum.PLAYDURATION,
			Enum.PLAYPOSITION, Enum.SERIESPOSITION, };

	/**
	 * 将数据表对象中排序字段根据顺序或者逆序
	 * 
	 * @param sortOrder
	 *            排序字段名字
	 * @param isASC
	 *            true:顺序；false:逆序
	 * @return 返回处理完成的排序字符串
	 */
	public static String addSortOrder(String sortOrder, boolean isASC) {
		// The column name is concatenated unchecked: addSortOrder("time", false) returns "time
		// DESC", and a null name yields "null ASC" or "null DESC".
		return sortOrder + (isASC ? " ASC" : " DESC");
	}

}
