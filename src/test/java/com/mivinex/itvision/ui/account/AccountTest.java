/*
 * Robolectric tests of the account screen against the test backend. The first test covers a user
 * who was registered, authenticated and sold product p01 before the screen opens. The second
 * covers a terminal whose stored id the backend rejects. Each test opens the screen through open()
 * and checks the texts flattened by AppRunner.texts.
 */
package com.mivinex.itvision.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.foxykeep.datadroid.requestmanager.Request;
import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * AccountActivity: request 7 runs GetAccountInfoOperation, whose account info fills the table;
 * a refusal shows its message instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AccountTest extends BackendTestBase {

    /**
     * Launches the screen with an explicit intent, then lets 500 ms of queued work run so the
     * account request can answer and fill the views before anything is read.
     */
    private AccountActivity open() {
        AccountActivity screen = AppRunner.launch(AccountActivity.class, new Intent(context, AccountActivity.class));
        AppRunner.settle(500);
        return screen;
    }

    @Test
    public void accountOfALoggedInUserShowsItsNameAndOrders() {
        // The user must exist and be authenticated, and p01 must be marked paid, before request 27
        // runs for that productId, so the account loaded afterwards carries an order and a monthly
        // spend.
        register("chen", "secret1", "小陈");
        authenticate("chen", "secret1");
        server.markPaid("chen", "p01");
        Request buy = new Request(27);
        buy.put("productId", "p01");
        buy.put("assetId", "");
        run(buy);

        // The expected substrings rely on labels and values coming out in screen order, separated
        // by " | ".
        String shown = AppRunner.texts(open());
        assertTrue(shown, shown.contains("账户名 | chen | 用户名 | 小陈"));
        assertTrue(shown, shown.contains("月消费 | 15") && shown.contains("已订购 | [影视包月]"));
    }

    @Test
    public void unknownTerminalShowsTheRefusalInsteadOfTheTable() {
        // Overwriting unique_id with a value the backend never issued makes the account request be
        // refused.
        Utility.saveSharedPreferences("unique_id", "not-a-token");
        AccountActivity screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.account_tablelayout).getVisibility());
        assertTrue(AppRunner.texts(screen).contains("终端未认证"));
    }
}
