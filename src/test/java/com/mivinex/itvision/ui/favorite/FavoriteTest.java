/*
 * Saves a favourite in the local SQL store, launches FavoriteActivity as a visitor, and reads its
 * grid or its empty text. The favourite is saved before open, so it exists when the screen starts;
 * the empty case saves nothing. Clicking the first grid item must start a screen whose contentId
 * is the stored data id.
 */
package com.mivinex.itvision.ui.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.provider.SQLDataItemModel;
import com.mivinex.itvision.provider.SQLDataOperationMethod;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * FavoriteActivity: the saved favourites as a grid once its start request has answered; an item
 * opens the detail screen; with none, the empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest extends BackendTestBase {

    private FavoriteActivity open() {
        authenticate(null, null);
        FavoriteActivity screen = AppRunner.launch(FavoriteActivity.class, new Intent(context, FavoriteActivity.class));
        AppRunner.settle(500);
        return screen;
    }

    @Test
    public void favouritesShowAndOpenTheDetailScreen() {
        // Only the data id and the title are set; the grid shows the title.
        SQLDataItemModel model = new SQLDataItemModel("m08");
        model.setTitle("开心假期");
        SQLDataOperationMethod.saveData(context, SQLDataItemModel.TYPE_COLLECTION, model);
        FavoriteActivity screen = open();
        String shown = AppRunner.texts(screen);
        assertTrue(shown, shown.startsWith("我的收藏") && shown.contains("开心假期"));
        assertFalse(shown, shown.contains("暂无相关记录"));

        GridView grid = screen.findViewById(R.id.gridView);
        // The first item uses 0 for both position and id.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("m08", AppRunner.nextStarted().getStringExtra("contentId"));
    }

    @Test
    public void noFavouritesShowsTheEmptyText() {
        // With no TYPE_COLLECTION row saved, the screen shows the empty text.
        assertTrue(AppRunner.texts(open()).contains("暂无相关记录"));
    }
}
