/*
 * Drives the VOD screen through each screen its access state text opens (login, product list,
 * purchase web page), acts on that screen, and hands its result back so the VOD screen's state
 * text and player can be checked again. The helpers are used in a fixed order: loggedIn before
 * opening the VOD screen, tapState to get the started intent, AppRunner.follow to open it, and
 * returnTo only once the opened screen is finishing. Preferences written through Utility carry the
 * login between screens and into a later InitActivity launch, which reads them back.
 */
package com.mivinex.itvision.ui.detailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.ui.homepage.InitActivity;
import com.mivinex.itvision.ui.player.VideoPlayerBuyWebViewActivity;
import com.mivinex.itvision.ui.product.OrderDetailActivity;
import com.mivinex.itvision.ui.product.ProductCenterActivity;
import com.mivinex.itvision.ui.usercenter.LoginLogoutActivityPhone;
import com.mivinex.itvision.ui.usercenter.UserCenterRegisterActivity;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * The login and purchase paths that the VOD screen's access state opens, and the access state
 * asked again on return.
 */
@RunWith(RobolectricTestRunner.class)
public class VodAccessPathTest extends BackendTestBase {

    /** Registers the user and logs in as the login page does (token and account type 1). */
    private void loggedIn(String userName) {
        // The same password is used to register and to authenticate. account_type 1 is written
        // directly because these tests treat type 1 as logged in, as the register path's check of
        // getCurrentAccountType shows.
        register(userName, "secret1", userName);
        authenticate(userName, "secret1");
        Utility.saveSharedPreferences("account_type", 1);
    }

    /** Taps the access state and returns the screen it opens. */
    private Intent tapState(Activity vod) {
        // toast_info is both the state text and its tap target. The caller keeps the returned
        // intent for returnTo, because receiveResult needs the intent that started the screen.
        vod.findViewById(R.id.toast_info).performClick();
        return AppRunner.nextStarted();
    }

    /** Hands the finished screen's result back to the screen that started it, as the system does. */
    private void returnTo(Activity caller, Intent started, Activity finished) {
        // Checking isFinishing first means a screen that never finished cannot pass a result to
        // its caller here.
        assertTrue(finished.isFinishing());
        // The code and data are read from what the finished screen stored on its shadow, and
        // receiveResult delivers them to the caller's onActivityResult for the matching starting
        // intent.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Callers check the caller's state only after this settle, once it has reacted to the
        // result.
        AppRunner.settle(1000);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void visitorRegistersLogsInAndTheStateIsAskedAgain() throws Exception {
        authenticate(null, null);
        VodPlayerActivityPhone vod = VodPlayerTest.open("m05");
        // For a visitor, m05 shows the state that leads to LoginLogoutActivityPhone.
        assertEquals("会员登录", VodPlayerTest.state(vod));

        Intent toLogin = tapState(vod);
        assertEquals(LoginLogoutActivityPhone.class.getName(), toLogin.getComponent().getClassName());
        Activity login = AppRunner.follow(toLogin);
        assertTrue(AppRunner.texts(login).startsWith("登录"));

        // Registering is reached from the login screen, so the register result goes to login and
        // not to the VOD screen.
        login.findViewById(R.id.register_button).performClick();
        Intent toRegister = AppRunner.nextStarted();
        Activity register = AppRunner.follow(toRegister);
        type(register, R.id.register_username_et, "qian01");
        type(register, R.id.register_password_et, "secret1");
        type(register, R.id.register_repassword_et, "secret1");
        register.findViewById(R.id.register_commit_button).performClick();
        AppRunner.settle(1000);
        // After the commit the register screen finishes; login then shows its success toast and
        // saves the name, account type and password checked below.
        returnTo(login, toRegister, register);

        assertEquals("登陆成功，转向影片详情页面", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Utility.getCurrentAccountType());
        assertEquals("qian01", Utility.getCurrentAccountName());
        assertEquals("qian01", ITVApplication.sharedPreferences.getString("userName", ""));
        // The saved password is the md5 of the typed text, not the text itself.
        assertEquals(Utility.md5("secret1"), ITVApplication.sharedPreferences.getString("passWord", ""));
        // The VOD screen asks the access state again only after the login result arrives; it then
        // shows the purchase state and plays nothing, because the new account has not bought m05.
        returnTo(vod, toLogin, login);
        assertEquals("请先购买该影片", VodPlayerTest.state(vod));
        assertNull(VodPlayerTest.playing(vod));

        // The next start logs in again with what was saved.
        Utility.saveSharedPreferences("account_name", "");
        AppRunner.launch(InitActivity.class, new Intent());
        assertTrue(AppRunner.nextStarted().getBooleanExtra("isSuccess", false));
        assertEquals("qian01", Utility.getCurrentAccountName());
    }

    @Test
    public void unpaidPurchaseKeepsTheFilmClosedUntilTheProductIsPaid() throws Exception {
        loggedIn("sun01");
        VodPlayerActivityPhone vod = VodPlayerTest.open("m05");
        assertEquals("请先购买该影片", VodPlayerTest.state(vod));

        Intent toProducts = tapState(vod);
        // The product list is started with the title's content id as assetId.
        assertEquals("m05", toProducts.getStringExtra("assetId"));
        Activity products = AppRunner.follow(toProducts);
        AppRunner.settle(1000);
        assertTrue(AppRunner.texts(products).startsWith("产品中心 | 单片点播 | 单部影片点播，购买后可观看该片。 | 5 元/次 |"));

        ListView list = (ListView) products.findViewById(R.id.product_list);
        // The price view of the first row, not the row itself, is what starts the order screen.
        list.getChildAt(0).findViewById(R.id.product_price).performClick();
        Intent toOrder = AppRunner.nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), toOrder.getComponent().getClassName());
        Activity order = AppRunner.follow(toOrder);
        assertTrue(AppRunner.texts(order).startsWith(
                "订单详情 | 会员名称: 影视片库 | 产品名称: 单片点播 | 订单编号: 20150002 | 交易金额: 5 元 | 确认支付 |"));
        // Before markPaid, confirming gives no toast and a RESULT_CANCELED result, so the order
        // screen closes without a purchase.
        order.findViewById(R.id.confirm_payment).performClick();
        AppRunner.settle(1000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(order).getResultCode());
        returnTo(products, toOrder, order);
        // A cancelled order leaves the product list open; only the back press finishes it and
        // sends its result to the VOD screen.
        assertFalse(products.isFinishing());
        products.onBackPressed();
        returnTo(vod, toProducts, products);
        assertEquals("请先购买该影片", VodPlayerTest.state(vod));
        assertNull(VodPlayerTest.playing(vod));

        // markPaid runs between the two attempts, so the second confirm meets a paid order for
        // product p02 and the same taps now lead to a purchase.
        server.markPaid("sun01", "p02");
        toProducts = tapState(vod);
        products = AppRunner.follow(toProducts);
        AppRunner.settle(1000);
        ((ListView) products.findViewById(R.id.product_list)).getChildAt(0).findViewById(R.id.product_price).performClick();
        toOrder = AppRunner.nextStarted();
        order = AppRunner.follow(toOrder);
        order.findViewById(R.id.confirm_payment).performClick();
        AppRunner.settle(1000);
        assertEquals("购买成功，转向影片详情页面", ShadowToast.getTextOfLatestToast());
        returnTo(products, toOrder, order);
        returnTo(vod, toProducts, products);
        // After the purchase the VOD screen plays m05's first address and hides the state text.
        assertEquals(server.baseUrl() + "media/m05/1.m3u8", VodPlayerTest.playing(vod));
        assertFalse(VodPlayerTest.stateShown(vod));
    }

    @Test
    public void buyMessageOpensTheDataPlanPageWhosePageBridgeOrdersTheVip() throws Exception {
        loggedIn("zhou01");
        VodPlayerActivityPhone vod = VodPlayerTest.open("m15");
        // m15 shows the state that starts VideoPlayerBuyWebViewActivity instead of the product
        // list.
        assertEquals("马上购买该产品", VodPlayerTest.state(vod));
        Intent toBuy = tapState(vod);
        assertEquals(VideoPlayerBuyWebViewActivity.class.getName(), toBuy.getComponent().getClassName());
        Activity buy = AppRunner.follow(toBuy);
        assertTrue(AppRunner.texts(buy).startsWith("流量包订购"));

        // The page reaches only the bridge methods marked for JavaScript, as a WebView does.
        Object bridge = shadowOf((WebView) buy.findViewById(R.id.videoplayer_buy_webview)).getJavascriptInterface("local_obj");
        // getMethod finds only public methods. setAccessible lets invoke reach the method even
        // when the bridge's own class is not public to this package.
        Method showSource = bridge.getClass().getMethod("showSource", String.class);
        assertTrue(showSource.isAnnotationPresent(JavascriptInterface.class));
        showSource.setAccessible(true);
        // The phone number is allowed on the server before the first page hands it over.
        server.allowVipByPhone("13800000000");
        // The first page carries only the number and produces no toast. The second page's body
        // text leads to the VIP toast, so both pages are needed, in this order.
        showSource.invoke(bridge, "<head><body>手机号码：13800000000</body></head>");
        AppRunner.settle(500);
        assertNull(ShadowToast.getTextOfLatestToast());
        showSource.invoke(bridge, "<head><body>受理成功</body></head>");
        AppRunner.settle(1000);
        assertEquals("恭喜您，现在已成为临时VIP！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedInUserSeesUserInfoAndLogsOutOnTheServer() throws Exception {
        loggedIn("wu0001");
        // account_name and login_name are written here so the user-info screen has a name to show
        // after wu0001.
        Utility.saveSharedPreferences("account_name", "wu0001");
        Utility.saveSharedPreferences("login_name", "wu0001");
        // The token is kept so the check after logout can prove that a new one replaced it.
        String token = Utility.getUniqueID();
        Activity screen = AppRunner.launch(LoginLogoutActivityPhone.class, new Intent());
        assertTrue(AppRunner.texts(screen), AppRunner.texts(screen).startsWith("用户信息 | wu0001 | 退出登录"));
        screen.findViewById(R.id.logout_commit_tv).performClick();
        AppRunner.settle(1000);
        // After logout the account type is back to 0, the token has changed, and the same screen
        // shows the login form. The VOD screen then shows the visitor state again.
        assertEquals(0, Utility.getCurrentAccountType());
        assertFalse(token.equals(Utility.getUniqueID()));
        assertTrue(AppRunner.texts(screen).startsWith("登录"));

        VodPlayerActivityPhone vod = VodPlayerTest.open("m05");
        assertEquals("会员登录", VodPlayerTest.state(vod));
    }

    @Test
    public void wrongPasswordKeepsTheLoginPageOpen() throws Exception {
        loggedIn("zheng1");
        // loggedIn creates the account, and account_type 0 then logs the app out, so the login
        // below fails on the password alone.
        Utility.saveSharedPreferences("account_type", 0);
        Activity login = AppRunner.launch(LoginLogoutActivityPhone.class,
                new Intent().putExtra("isFromDetailPage", true));
        type(login, R.id.login_username_et, "zheng1");
        type(login, R.id.login_password_et, "wrong1");
        login.findViewById(R.id.login_commit_button).performClick();
        AppRunner.settle(1000);
        assertEquals("数据请求失败，请重新尝试。", ShadowToast.getTextOfLatestToast());
        // A failed login keeps the screen open and leaves the account type at 0.
        assertFalse(login.isFinishing());
        assertEquals(0, Utility.getCurrentAccountType());
    }
}
