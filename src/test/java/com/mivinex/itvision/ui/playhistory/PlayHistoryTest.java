/*
 * Fills the saved-item store with two history rows and one collection row, then opens
 * PlayHistoryActivityPhone on it. The test checks the grid, the item click and the clear command.
 * The activity is recreated after the first settle, and the grid's texts are read only after that.
 * Clearing goes through the confirmation dialog's positive button. The store is then queried
 * directly to show that only the history type was removed.
 */
package com.mivinex.itvision.ui.playhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.provider.SQLDataItemModel;
import com.mivinex.itvision.provider.SQLDataOperationMethod;
import com.mivinex.itvision.ui.detailpage.DetailPlayerActivity;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * PlayHistoryActivityPhone: the saved rows of one type as a grid; an item opens the detail screen;
 * "clear" asks, then deletes every row of that type.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryTest {

    /**
     * Save order sets display order: the last history row saved, s01, becomes the first grid item.
     */
    private static void save(int type, String id, String title) throws InterruptedException {
        Thread.sleep(5); // rows are ordered by their save time
        SQLDataItemModel model = new SQLDataItemModel(id);
        model.setTitle(title);
        SQLDataOperationMethod.saveData(RuntimeEnvironment.getApplication(), type, model);
    }

    /**
     * Counts the rows searchData returns for the type with a null third argument, closing the
     * cursor before returning.
     */
    private static int rows(int type) {
        Cursor c = SQLDataOperationMethod.searchData(RuntimeEnvironment.getApplication(), type, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void historyGridOpensDetailAndClearDeletesOnlyHistory() throws InterruptedException {
        save(SQLDataItemModel.TYPE_HISTORY, "m01", "疾风追击");
        save(SQLDataItemModel.TYPE_HISTORY, "s01", "青春合租记");
        // A row of another type, which must neither appear in the history grid nor be deleted by
        // clearing it.
        save(SQLDataItemModel.TYPE_COLLECTION, "m02", "深海行动");
        ActivityController<PlayHistoryActivityPhone> controller = Robolectric.buildActivity(
                PlayHistoryActivityPhone.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayHistoryActivityPhone.class)).setup();
        AppRunner.settle(300);
        PlayHistoryActivityPhone screen = controller.recreate().get(); // the loader delivers its cursor again
        AppRunner.settle(300);
        String shown = AppRunner.texts(screen);
        assertTrue(shown, shown.startsWith("播放记录"));
        assertTrue(shown, shown.contains("疾风追击") && shown.contains("青春合租记"));
        assertFalse(shown, shown.contains("深海行动"));

        GridView grid = screen.findViewById(R.id.gridView);
        // Position 0 is the newest history row, s01, so the detail intent carries that id as
        // contentId.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = AppRunner.nextStarted();
        assertEquals(DetailPlayerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("s01", detail.getStringExtra("contentId"));

        screen.findViewById(R.id.global_title_bar_delete_history).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete runs only after the positive button. The counts then show no history rows,
        // the collection row untouched, and the grid's empty text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle(300);
        assertEquals(0, rows(SQLDataItemModel.TYPE_HISTORY));
        assertEquals(1, rows(SQLDataItemModel.TYPE_COLLECTION));
        assertTrue(AppRunner.texts(screen).contains("暂无相关记录"));
    }
}
