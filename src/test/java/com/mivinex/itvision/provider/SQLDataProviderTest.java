/*
 * Writes favourite and history rows through SQLDataOperationMethod and reads them back through its
 * search methods and the model's getCollected and getHasHistory. Rows are saved with an empty user
 * id. After updataDate is called with a user, they are found for that user and no longer for the
 * empty one.
 */
package com.mivinex.itvision.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Favourites and play history kept through the content provider by SQLDataOperationMethod.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLDataProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SQLDataItemModel item(String dataId, String title) {
        SQLDataItemModel model = new SQLDataItemModel(dataId);
        model.setTitle(title);
        // An empty user id is what saved rows carry before any login, and the history test relies
        // on it.
        model.setUserId("");
        return model;
    }

    /**
     * Reads the count and closes the cursor in one step, so an assertion on it leaves no cursor
     * open.
     */
    private int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void savesAndReadsFavourites() {
        SQLDataOperationMethod.saveData(context, SQLDataItemModel.TYPE_COLLECTION, item("m01", "疾风追击"));
        SQLDataOperationMethod.saveData(context, SQLDataItemModel.TYPE_COLLECTION, item("m02", "深海行动"));

        // The two saves give two rows because their data ids differ.
        Cursor cursor = SQLDataOperationMethod.searchData(context, SQLDataItemModel.TYPE_COLLECTION, "time DESC");
        assertEquals(2, cursor.getCount());
        cursor.close();
        // A fresh model with the same id and no title is enough for getCollected to report true.
        assertTrue(item("m01", null).getCollected(context));
    }

    @Test
    public void historyKeepsOneRowPerTitleAndFollowsTheUserWhoLogsIn() {
        SQLDataItemModel first = item("m03", "旧标题");
        SQLDataOperationMethod.saveData(context, SQLDataItemModel.TYPE_HISTORY, first);
        // Saving the same data id again replaces the first row instead of adding one, and the
        // newer title wins.
        SQLDataOperationMethod.saveData(context, SQLDataItemModel.TYPE_HISTORY, item("m03", "新标题"));

        Cursor cursor = SQLDataOperationMethod.searchData(context, SQLDataItemModel.TYPE_HISTORY, "", null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("新标题", cursor.getString(cursor.getColumnIndex(SQLDataBase.Enum.TITLE)));
        cursor.close();

        // After updataDate with u7, the empty user's history query returns nothing while u7 still
        // has the title.
        SQLDataOperationMethod.updataDate(context, "u7");
        assertEquals(0, count(SQLDataOperationMethod.searchData(context, SQLDataItemModel.TYPE_HISTORY, "", null)));
        assertTrue(item("m03", null).getHasHistory(context, "u7"));
    }
}
