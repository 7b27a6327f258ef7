/*
 * Drives OrderCenterActivityPhone against the backend replacement. Users are registered and logged
 * in through BackendTestBase, products are marked paid on the test server, and orders are placed
 * by running requests directly; the screen is then launched and its texts read. The ordered tab is
 * checked for listing, unsubscribe and renew, a refused unsubscribe, and the consumer-records
 * screen. The not-ordered tab is checked for product details, a paid order that removes its row,
 * and an unpaid one that keeps it. Each test uses its own user name.
 */
package com.mivinex.itvision.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.foxykeep.datadroid.requestmanager.Request;
import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.ui.usercenter.OrderCenterActivityPhone;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The order centre (ordered products, renew and unsubscribe, consumer records) and the list of
 * products not ordered, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCenterTest extends BackendTestBase {

    /**
     * Turns alternating key and value arguments into request parameters; an odd count leaves the
     * last key without a value and throws on index i + 1.
     */
    private static Request request(int type, String... keysAndValues) {
        Request request = new Request(type);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return request;
    }

    /** Registers and logs in the user, who has bought monthly p01 and film m05 (p02). */
    private void userWithOrders(String userName) {
        register(userName, "secret1", userName);
        authenticate(userName, "secret1");
        // Both products are marked paid before their requests run; the unpaid test below shows
        // that an order for an unpaid product is refused.
        server.markPaid(userName, "p01");
        server.markPaid(userName, "p02");
        run(request(27, "productId", "p01"));
        // The second order names the asset m05 alongside product p02.
        run(request(27, "productId", "p02", "assetId", "m05"));
    }

    private Activity openOrderCentre() {
        Activity centre = AppRunner.launch(OrderCenterActivityPhone.class, new Intent());
        AppRunner.settle(1000);
        return centre;
    }

    /** Registers and logs in the user, then opens the order centre's tab of products not ordered. */
    private Activity openNotOrdered(String userName) {
        register(userName, "secret1", userName);
        authenticate(userName, "secret1");
        Activity centre = openOrderCentre();
        ((ViewGroup) centre.findViewById(R.id.subscribe_activity_indicator)).getChildAt(1).performClick();
        AppRunner.settle(1000);
        AppRunner.draw(centre);
        return centre;
    }

    /** Taps a button in the row at that position and confirms the dialog it opens. */
    private void tapAndConfirm(Activity screen, int listId, int position, int buttonId) {
        // Rows are addressed by child index, so position counts the list's laid-out rows.
        ListView list = AppRunner.shown(screen, listId);
        list.getChildAt(position).findViewById(buttonId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog must have closed on confirm before the screen's reload is awaited.
        assertFalse(dialog.isShowing());
        AppRunner.settle(1000);
    }

    private String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString();
    }

    @Test
    public void orderedProductsListThenUnsubscribeAndRenewReloadThem() {
        userWithOrders("liu");
        Activity centre = openOrderCentre();
        String shown = AppRunner.texts(centre);
        assertTrue(shown, shown.contains("订购中心 | 已订购产品 | 未订购产品 | 包月产品 | 影视包月 (￥15元/月 ) | 订购日期 : "));
        assertTrue(shown, shown.contains("使用状态 : 已订购 | 使用记录 | 退订 | 按次产品 | 购买 <<极速营救>>  | 5元/次 | "));
        assertTrue(shown, shown.contains(" | 订购成功"));
        // Once loading finishes, the loading view is no longer shown.
        assertNull(AppRunner.shown(centre, R.id.info_loading));

        // The same button first unsubscribes. Afterwards the row reads 已退订 with 续订, and the second
        // tap on that button renews.
        tapAndConfirm(centre, R.id.monthly_history_list, 0, R.id.have_project_button_unsubscribe);
        assertEquals("确认退订", dialogTitle());
        assertEquals("退订成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.texts(centre).contains("使用状态 : 已退订 | 使用记录 | 续订"));

        tapAndConfirm(centre, R.id.monthly_history_list, 0, R.id.have_project_button_unsubscribe);
        assertEquals("确认续订", dialogTitle());
        assertEquals("续订成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.texts(centre).contains("使用状态 : 已订购 | 使用记录 | 退订"));
    }

    @Test
    public void refusedUnsubscribeOnlyToastsAndKeepsTheList() {
        userWithOrders("ma");
        Activity centre = openOrderCentre();
        // Runs after the list was loaded, so the row still reads as ordered. The tap then gets the
        // refusal toast, and the row stays unchanged.
        run(request(37, "productId", "p01"));

        tapAndConfirm(centre, R.id.monthly_history_list, 0, R.id.have_project_button_unsubscribe);
        assertEquals("您未订购该产品", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.texts(centre).contains("使用状态 : 已订购 | 使用记录 | 退订"));
    }

    @Test
    public void consumerRecordsOfAMonthlyProductOpenFromItsRow() throws Exception {
        userWithOrders("he");
        // Runs before the screen opens, so the records for p01 hold two entries: 订购成功 and 退订成功.
        run(request(37, "productId", "p01"));
        Activity centre = openOrderCentre();
        ListView monthly = AppRunner.shown(centre, R.id.monthly_history_list);
        monthly.getChildAt(0).findViewById(R.id.have_project_use_history).performClick();
        Intent next = AppRunner.nextStarted();
        assertEquals("p01", next.getStringExtra("productId"));

        Activity records = AppRunner.follow(next);
        AppRunner.settle(1000);
        String shown = AppRunner.texts(records);
        assertTrue(shown, shown.startsWith("消费记录 | 影视包月 | "));
        assertTrue(shown, shown.contains(" | 订购成功 | ") && shown.contains(" | 退订成功 |"));
        ListView list = (ListView) records.findViewById(R.id.listView);
        // Row 0, the successful order, is blue; row 1 is any other colour.
        int blue = records.getResources().getColor(R.color.text_blue);
        TextView ordered = (TextView) list.getChildAt(0).findViewById(R.id.have_project_status);
        TextView cancelled = (TextView) list.getChildAt(1).findViewById(R.id.have_project_status);
        assertEquals(blue, ordered.getCurrentTextColor());
        assertFalse(blue == cancelled.getCurrentTextColor());
    }

    @Test
    public void notOrderedProductsShowDetailsAndAPaidOrderRemovesTheRow() {
        Activity host = openNotOrdered("xu");
        String shown = AppRunner.texts(host);
        assertTrue(shown, shown.startsWith("订购中心 | 已订购产品 | 未订购产品 | 影视包月 (￥15元/月 ) | 使用周期 : 2015-01-01至2030-12-31 | 类型 : 包月 | 详情 | 订购 | "
                + "剧集包月 (￥20元/月 ) | "));
        assertTrue(shown, shown.contains("少儿包月 (￥10元/月 )"));

        ListView list = AppRunner.shown(host, R.id.all_projects_list);
        list.getChildAt(1).findViewById(R.id.project_detail).performClick();
        AlertDialog detail = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("包月期间可观看全部付费剧集。",
                ((TextView) detail.findViewById(R.id.project_detail_message)).getText().toString());
        detail.findViewById(R.id.project_i_know).performClick();
        assertFalse(detail.isShowing());

        // Only p03 is marked paid, so buying row 1 succeeds; its row, 剧集包月, leaves the list while
        // the others remain.
        server.markPaid("xu", "p03");
        tapAndConfirm(host, R.id.all_projects_list, 1, R.id.project_button_buy);
        assertEquals("确认订购", dialogTitle());
        assertEquals("订购成功", ShadowToast.getTextOfLatestToast());
        shown = AppRunner.texts(host);
        assertFalse(shown, shown.contains("剧集包月"));
        assertTrue(shown, shown.contains("影视包月") && shown.contains("少儿包月"));
    }

    @Test
    public void unpaidOrderKeepsTheRowAndAnEmptyRemarkShowsThePlaceholder() {
        Activity host = openNotOrdered("gao");
        // Nothing was marked paid for this user, so the order is refused with the payment toast
        // and row 0 stays.
        tapAndConfirm(host, R.id.all_projects_list, 0, R.id.project_button_buy);
        assertEquals("订单未支付，请先完成支付", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.texts(host).contains("未订购产品 | 影视包月 (￥15元/月 )"));

        ListView list = AppRunner.shown(host, R.id.all_projects_list);
        // Row 2's product has no detail text, so its dialog shows the placeholder instead.
        list.getChildAt(2).findViewById(R.id.project_detail).performClick();
        AlertDialog detail = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("暂无产品详情信息",
                ((TextView) detail.findViewById(R.id.project_detail_message)).getText().toString());
    }
}
