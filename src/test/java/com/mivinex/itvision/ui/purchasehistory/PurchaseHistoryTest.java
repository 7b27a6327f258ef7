/*
 * Drives PurchaseHistoryActivity against the test backend. buyer registers and logs in a user,
 * then completes purchase request 27 for asset m05. Opening the screen must then list that film,
 * and a grid tap must start a screen carrying contentId m05. purchaseRows counts the provider's
 * purchase rows, so a test can check that repeated opens add no duplicate and that a visitor gets
 * none.
 */
package com.mivinex.itvision.ui.purchasehistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;

import com.foxykeep.datadroid.requestmanager.Request;
import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.data.model.DataMessage;
import com.mivinex.itvision.provider.SQLDataItemModel;
import com.mivinex.itvision.provider.SQLDataOperationMethod;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PurchaseHistoryActivity: request 14 copies the backend's purchase history into the provider as
 * type-2 rows, which the grid shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryTest extends BackendTestBase {

    /**
     * Launches the screen with a plain intent and lets its load run through AppRunner.settle
     * before returning, so callers read a filled grid.
     */
    private PurchaseHistoryActivity open() {
        PurchaseHistoryActivity screen = AppRunner.launch(PurchaseHistoryActivity.class,
                new Intent(context, PurchaseHistoryActivity.class));
        AppRunner.settle(800);
        return screen;
    }

    private int purchaseRows() {
        // Queries every row of the purchase type with no further filter; the cursor is closed here
        // because only its count is needed.
        Cursor c = SQLDataOperationMethod.searchData(context, SQLDataItemModel.TYPE_PURCHASE, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Registers and logs in a user who has bought m05 with product p02. */
    private void buyer(String name) {
        register(name, "secret1", name);
        authenticate(name, "secret1");
        // Marks the payment on the backend first, then sends request 27 with product and asset;
        // the result bundle holds a DataMessage under the key "27", whose status must be "200".
        server.markPaid(name, "p02");
        Request buy = new Request(27);
        buy.put("productId", "p02");
        buy.put("assetId", "m05");
        assertEquals("200", ((DataMessage) run(buy).data.getSerializable("27")).getStatus());
    }

    @Test
    public void boughtFilmShowsAndOpensTheDetailScreen() {
        buyer("qian");
        PurchaseHistoryActivity screen = open();
        String shown = AppRunner.texts(screen);
        assertTrue(shown, shown.startsWith("购买记录") && shown.contains("极速营救"));

        GridView grid = screen.findViewById(R.id.gridview);
        // Clicking the first child at position 0 must start a screen whose contentId extra is the
        // bought film m05.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("m05", AppRunner.nextStarted().getStringExtra("contentId"));
    }

    @Test
    public void reopeningAddsNoSecondRowAndAVisitorHasNone() {
        // Null credentials make the test a visitor, and opening the screen then must leave the
        // purchase rows empty.
        authenticate(null, null);
        open();
        assertEquals(0, purchaseRows());

        buyer("feng");
        open();
        // A second open for the same buyer must not add a row, so the count stays at 1 rather than
        // 2.
        open();
        assertEquals(1, purchaseRows());
    }
}
