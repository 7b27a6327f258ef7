/*
 * Represents one saved media record (collection, history or purchase) as a serializable bean. Its
 * lookup methods ask SQLDataOperationMethod.searchData for rows with this object's dataId and
 * report whether any row has the wanted type code. The (Context) variants match every user, while
 * the (Context, String) variants also filter on the given userId. Each lookup walks the cursor
 * only until the first matching row and closes the cursor before returning. getHasHistory also
 * copies that row's play position and episode index into this object, so it must run before
 * getPlayPosition or getSeriesPosition if those should reflect saved progress.
 */
package com.mivinex.itvision.provider;

import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;

public class SQLDataItemModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These codes are what saveData writes into the type column and what the lookups compare
	 * against; only TYPE_HISTORY makes saveData delete the older matching row first.
	 */
	public static final int TYPE_COLLECTION = 0;// 收藏
	public static final int TYPE_HISTORY = 1;// 历史
	public static final int TYPE_PURCHASE = 2;// 已购买

	/**
	 * String fields start as "" and saveData writes them as they are; a record saved while userId
	 * is still "" is one that updataDate later assigns to a user.
	 */
	private String dataId = "";
	private String userId = "";
	private String title = "";
	private String posterUrl = "";
	private String mediaState = "";
	/**
	 * saveData does not read this field, so setTime changes only the in-memory object.
	 */
	private long time;
	private String dataContent = "";
	private String playDuration = "";
	private long playPosition = 0;
	private int seriesPosition = 0;

	/**
	 * Not written by saveData, so this flag never reaches the database.
	 */
	private boolean isCheck = false;

	public SQLDataItemModel(String dataId) {
		this.dataId = dataId;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public String getMediaState() {
		return mediaState;
	}

	public void setMediaState(String mediaState) {
		this.mediaState = mediaState;
	}

	public String getDataContent() {
		return dataContent;
	}

	public void setDataContent(String dataContent) {
		this.dataContent = dataContent;
	}

	public String getPlayDuration() {
		return playDuration;
	}

	public void setPlayDuration(String playDuration) {
		this.playDuration = playDuration;
	}

	public long getPlayPosition() {
		return playPosition;
	}

	public void setPlayPosition(long playPosition) {
		this.playPosition = playPosition;
	}

	public int getSeriesPosition() {
		return seriesPosition;
	}

	public void setSeriesPosition(int seriesPosition) {
		this.seriesPosition = seriesPosition;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean getCollected(Context context) {
		boolean isCollect = false;
		// The cursor can hold several rows for one dataId, one per type and user; any user's
		// collection row makes this return true.
		Cursor mCursor = SQLDataOperationMethod.searchData(context,
				this.dataId);
		while (mCursor.moveToNext()) {
			int type = mCursor.getInt(mCursor
					.getColumnIndex(SQLDataBase.Enum.TYPE));
			if (type == TYPE_COLLECTION) {
				isCollect = true;
				break;
			}
		}
		// The cursor is closed on both paths, whether the loop broke on a match or ran out of
		// rows.
		mCursor.close();
		return isCollect;
	}

	public boolean getHasHistory(Context context) {
		boolean hasHistory = false;
		Cursor mCursor = SQLDataOperationMethod.searchData(context,
				this.dataId);
		while (mCursor.moveToNext()) {
			int type = mCursor.getInt(mCursor
					.getColumnIndex(SQLDataBase.Enum.TYPE));
			if (type == TYPE_HISTORY) {
				// Example: a history row with playPosition 125000 and seriesPosition 3 overwrites
				// both fields with those values; when no history row exists, both fields keep
				// their earlier values.
				this.playPosition = mCursor.getLong(mCursor
						.getColumnIndex(SQLDataBase.Enum.PLAYPOSITION));
				this.seriesPosition = mCursor
						.getInt(mCursor
								.getColumnIndex(SQLDataBase.Enum.SERIESPOSITION));
				hasHistory = true;
				break;
			}
		}
		mCursor.close();
		return hasHistory;
	}

	public boolean getHasPurchase(Context context) {
		boolean hasPurchase = false;
		Cursor mCursor = SQLDataOperationMethod.searchData(context,
				this.dataId);
		while (mCursor.moveToNext()) {
			int type = mCursor.getInt(mCursor
					.getColumnIndex(SQLDataBase.Enum.TYPE));
			if (type == TYPE_PURCHASE) {
				hasPurchase = true;
				break;
			}
		}
		mCursor.close();
		return hasPurchase;
	}

	public boolean getCollected(Context context, String userId) {
		boolean isCollect = false;
		// The userId argument filters the query; the object's own userId field plays no part here.
		Cursor mCursor = SQLDataOperationMethod.searchData(context,
				this.dataId, userId);
		while (mCursor.moveToNext()) {
			int type = mCursor.getInt(mCursor
					.getColumnIndex(SQLDataBase.Enum.TYPE));
			if (type == TYPE_COLLECTION) {
				isCollect = true;
				break;
			}
		}
		mCursor.close();
		return isCollect;
	}

	public boolean getHasHistory(Context context, String userId) {
		boolean hasHistory = false;
		Cursor mCursor = SQLDataOperationMethod.searchData(context,
				this.dataId, userId);
		while (mCursor.moveToNext()) {
			int type = mCursor.getInt(mCursor
					.getColumnIndex(SQLDataBase.Enum.TYPE));
			if (type == TYPE_HISTORY) {
				this.playPosition = mCursor.getLong(mCursor
						.getColumnIndex(SQLDataBase.Enum.PLAYPOSITION));
				this.seriesPosition = mCursor
						.getInt(mCursor
								.getColumnIndex(SQLDataBase.Enum.SERIESPOSITION));
				hasHistory = true;
				break;
			}
		}
		mCursor.close();
		return hasHistory;
	}

	public boolean getHasPurchase(Context context, String userId) {
		boolean hasPurchase = false;
		Cursor mCursor = SQLDataOperationMethod.searchData(context,
				this.dataId, userId);
		while (mCursor.moveToNext()) {
			int type = mCursor.getInt(mCursor
					.getColumnIndex(SQLDataBase.Enum.TYPE));
			if (type == TYPE_PURCHASE) {
				hasPurchase = true;
				break;
			}
		}
		mCursor.close();
		return hasPurchase;
	}
}
