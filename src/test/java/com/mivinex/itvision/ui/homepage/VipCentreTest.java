/*
 * Robolectric tests for the VIP page that the home screen shows on its fourth indicator tab, the
 * VipGetActivity pages it opens (agreement, member questions, buy page and VIP by phone), and the
 * messages and membership state each path leaves. Logging in goes through the real LogInActivity
 * against the test server, whose VIP and phone permissions each test sets up first. SMS codes are
 * read back with SMSSDK.lastCode, and a confirmed code is checked by request 42 on the server.
 * ITVApplication.isVip is static, so the @After method resets it, and every claim screen is kept
 * as a controller so that it can be paused.
 */
package com.mivinex.itvision.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.foxykeep.datadroid.requestmanager.Request;
import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.ui.detailpage.DetailPlayerActivity;
import com.mivinex.itvision.ui.usercenter.LogInActivity;
import com.mivinex.itvision.xinhua.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP centre: the VIP page on the user centre tab, the agreement, member question and buy
 * pages, and VIP by phone with an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class VipCentreTest extends BackendTestBase {

    /** Screens whose SMS handler is registered until they pause (SMSSDK keeps handlers statically). */
    private final List<ActivityController<VipGetActivity>> claimScreens = new ArrayList<>();
    /**
     * Kept so that the phone test can pause and resume the same home screen to refresh its VIP
     * panel.
     */
    private ActivityController<HomePageActivityPhone> homeScreen;

    @After
    public void pauseClaimScreensAndDropVip() {
        // Pauses every claim screen still in the list; the refused-phone test removes and pauses
        // its first screen itself, so that screen is not paused twice.
        for (ActivityController<VipGetActivity> screen : claimScreens) {
            screen.pause();
        }
        // A static flag: other test classes in this JVM start as non-members.
        ITVApplication.isVip = false;
    }

    /** Registers the user on the server and logs in through the login screen. */
    private void logIn(String user, boolean vip) {
        // Membership is granted on the server before logging in, so the account is already VIP
        // when the app logs in.
        register(user, "secret1", user);
        if (vip) {
            server.makeVip(user);
        }
        LogInActivity login = AppRunner.launch(LogInActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_username_et)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_et)).setText("secret1");
        login.findViewById(R.id.login_commit_button).performClick();
        // Waits until the login screen finishes itself, which the tests treat as the login being
        // complete.
        idleUntil(login::isFinishing);
    }

    /** The home screen on its user centre tab, whose first page is the VIP page. */
    private HomePageActivityPhone openVipPage() {
        authenticateIfVisitor();
        // setup takes the home screen through create, start and resume; the controller is kept in
        // homeScreen for later pause and resume.
        homeScreen = Robolectric.buildActivity(HomePageActivityPhone.class,
                new Intent().putExtra("isSuccess", true)).setup();
        HomePageActivityPhone home = homeScreen.get();
        AppRunner.settle(1000);
        ((LinearLayout) home.findViewById(R.id.homepage_container_view_indicator)).getChildAt(3).performClick();
        AppRunner.settle(1000);
        AppRunner.draw(home);
        return home;
    }

    private void authenticateIfVisitor() {
        // Anonymous authentication happens only when no user is logged in, so a session made by
        // logIn is kept.
        if (!ITVApplication.sharedPreferences.getBoolean("user_is_login", false)) {
            authenticate(null, null);
        }
    }

    /**
     * Every page reached from the VIP page is a VipGetActivity; the class check fails at once if a
     * button starts anything else.
     */
    private Activity open(Activity from, int buttonId) throws ClassNotFoundException {
        from.findViewById(buttonId).performClick();
        Intent next = AppRunner.nextStarted();
        assertEquals(VipGetActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = AppRunner.follow(next);
        AppRunner.settle(200);
        return screen;
    }

    private Activity openClaim(Activity home) {
        // Built through a controller instead of AppRunner.follow so the screen can be paused
        // later; it is also added to claimScreens.
        home.findViewById(R.id.button_vip_get).performClick();
        ActivityController<VipGetActivity> claim = Robolectric.buildActivity(VipGetActivity.class,
                AppRunner.nextStarted()).setup();
        claimScreens.add(claim);
        return claim.get();
    }

    private String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.global_title_bar_name)).getText().toString();
    }

    private void type(Activity claim, int id, String text) {
        ((EditText) claim.findViewById(id)).setText(text);
    }

    private void getCode(Activity claim, String phone) {
        type(claim, R.id.edit_text_vip_input_number, phone);
        claim.findViewById(R.id.button_vip_get_code).performClick();
        // Advancing by zero runs only the work already due, which sends the code request without
        // starting the countdown.
        AppRunner.advance(0);
    }

    /** Confirms the code: the SMS check runs 1 s later, then request 42 goes to the server. */
    private void confirm(Activity claim, String code) {
        type(claim, R.id.edit_text_vip_input_code, code);
        claim.findViewById(R.id.button_vip_sure_get).performClick();
        AppRunner.advance(1000);
        // The extra settle covers the server's answer to request 42.
        AppRunner.settle(1000);
    }

    @Test
    public void vipPageShowsTheOfferAndVipFilmsAndSendsVisitorsToLogin() {
        HomePageActivityPhone home = openVipPage();
        String shown = AppRunner.texts(home);
        // A visitor sees the offer with its monthly price and a VIP film, while the panel for
        // owned VIP stays hidden.
        assertTrue(shown, shown.contains("影视VIP包 15元/月"));
        assertTrue(shown.contains("暗夜猎手"));
        assertEquals(View.GONE, home.findViewById(R.id.relative_layout_vip_buy_ed).getVisibility());

        GridView grid = AppRunner.shown(home, R.id.grid_view_vip);
        // The first grid item opens the detail of m03.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent detail = AppRunner.nextStarted();
        assertEquals(DetailPlayerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m03", detail.getStringExtra("contentId"));

        // For a visitor, both buying and claiming by phone lead to the login screen.
        home.findViewById(R.id.button_vip_buy).performClick();
        assertEquals(LogInActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
        home.findViewById(R.id.button_vip_get).performClick();
        assertEquals(LogInActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
    }

    @Test
    public void vipMemberSeesTheOwnedPanelWhichOpensTheMemberQuestions() throws Exception {
        logIn("vipuser", true);
        HomePageActivityPhone home = openVipPage();
        // For a member, the buy flow is hidden and the owned panel shows the member line in front
        // of the offer.
        assertEquals(View.GONE, home.findViewById(R.id.relative_layout_vip_buy_flow).getVisibility());
        assertTrue(AppRunner.texts(home).contains("您已是VIP会员 | 影视VIP包 15元/月"));

        Activity questions = open(home, R.id.relative_layout_vip_buy_ed);
        assertEquals("VIP会员说明", title(questions));
        assertEquals(View.VISIBLE, AppRunner.shown(questions, R.id.scroll_view_vip).getVisibility());
    }

    @Test
    public void agreementLinkOpensTheAgreementText() throws Exception {
        HomePageActivityPhone home = openVipPage();
        Activity agreement = open(home, R.id.text_vip_deal);
        assertEquals("VIP服务协议", title(agreement));
        assertTrue(AppRunner.texts(agreement).contains("开通VIP会员，即可免广告畅享全部高清影视内容。"));
        // The agreement is shown as text, with the web view hidden.
        assertEquals(View.GONE, agreement.findViewById(R.id.webView).getVisibility());
    }

    @Test
    public void buyNeedsTheAgreementAndOpensTheOfferWapPage() throws Exception {
        logIn("buyer", false);
        HomePageActivityPhone home = openVipPage();
        // The box starts checked, so this first click unchecks it; buying is then refused with a
        // toast and no screen starts.
        home.findViewById(R.id.check_box_vip).performClick();
        home.findViewById(R.id.button_vip_buy).performClick();
        assertEquals("请先阅读并同意VIP服务协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Checking the box again lets the buy button open the order page, loaded from the test
        // server's base address.
        home.findViewById(R.id.check_box_vip).performClick();
        Activity buy = open(home, R.id.button_vip_buy);
        assertEquals("购买VIP", title(buy));
        WebView web = buy.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(server.baseUrl() + "telecom/order.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void phoneThatMayGetVipGetsItWithTheTextedCode() throws Exception {
        logIn("phoneuser", false);
        // The server lets this phone claim VIP before the claim screen opens.
        server.allowVipByPhone("13812345678");
        HomePageActivityPhone home = openVipPage();
        Activity claim = openClaim(home);
        assertEquals("领取VIP", title(claim));

        getCode(claim, "13812345678");
        // One second after the code request, the countdown shows 58 and the button stays disabled
        // until it runs out.
        AppRunner.advance(1000);
        TextView getCode = claim.findViewById(R.id.button_vip_get_code);
        assertEquals("重新获取(58)", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        // The test SMS SDK keeps the last code sent to each number, so the right code is read back
        // and entered.
        confirm(claim, SMSSDK.lastCode("13812345678"));
        assertTrue(ITVApplication.isVip);
        assertTrue(AppRunner.texts(claim).contains("恭喜您，VIP会员开通成功！"));
        // After success, the screen switches to a done state: new title, no back button, and a
        // button that closes it.
        assertEquals("我的", title(claim));
        assertEquals(View.GONE, claim.findViewById(R.id.global_title_bar_back).getVisibility());
        claim.findViewById(R.id.button_vip_mob_know).performClick();
        assertTrue(claim.isFinishing());

        // Pausing and resuming the home screen refreshes it, and the owned panel now shows.
        homeScreen.pause().resume();
        AppRunner.settle(200);
        assertEquals(View.VISIBLE, home.findViewById(R.id.relative_layout_vip_buy_ed).getVisibility());
    }

    @Test
    public void formatsGateTheCodeAWrongCodeIsRefusedAndTheCountdownEnds() throws Exception {
        logIn("typo", false);
        server.allowVipByPhone("13700000001");
        Activity claim = openClaim(openVipPage());
        View confirm = claim.findViewById(R.id.button_vip_sure_get);

        // This number fails the app's format check: a toast is shown and no code is sent, so
        // lastCode stays null.
        getCode(claim, "12345678901");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(SMSSDK.lastCode("12345678901"));

        getCode(claim, "13700000001");
        String code = SMSSDK.lastCode("13700000001");
        // A code one digit short keeps the confirm button disabled.
        type(claim, R.id.edit_text_vip_input_code, code.substring(1));
        assertFalse(confirm.isEnabled());

        // Picks "0000", or "1111" if the real code is "0000", so the entered code always differs
        // from the sent one.
        confirm(claim, code.equals("0000") ? "1111" : "0000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(ITVApplication.isVip);
        assertEquals(View.VISIBLE, claim.findViewById(R.id.relative_layout_vip_mob).getVisibility());

        // Advancing 60 s runs the countdown out, and the button returns to its retry label and
        // becomes enabled again.
        AppRunner.advance(60000);
        TextView getCode = claim.findViewById(R.id.button_vip_get_code);
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // The wrong code never reached the server: the right one now opens VIP for the first time.
        confirm(claim, code);
        assertTrue(AppRunner.texts(claim).contains("恭喜您，VIP会员开通成功！"));
    }

    @Test
    public void refusedPhoneStaysWithoutVipAndAnAlreadyVipPhoneCloses() throws Exception {
        logIn("refused", false);
        HomePageActivityPhone home = openVipPage();
        Activity claim = openClaim(home);
        // This number was never allowed on the server, so the claim fails: a toast, no VIP and the
        // screen stays open.
        getCode(claim, "13900000000");
        confirm(claim, SMSSDK.lastCode("13900000000"));
        assertEquals("VIP开通失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(ITVApplication.isVip);
        assertFalse(claim.isFinishing());
        // The first claim screen is paused here so its SMS handler is gone before the second claim
        // screen opens.
        claimScreens.remove(0).pause();

        // The current account already holds VIP through this phone, so the second claim reports
        // that, sets isVip and closes.
        grantByPhone("13600000000");
        Activity again = openClaim(home);
        getCode(again, "13600000000");
        confirm(again, SMSSDK.lastCode("13600000000"));
        assertEquals("您已开通VIP会员", ShadowToast.getTextOfLatestToast());
        assertTrue(ITVApplication.isVip);
        assertTrue(again.isFinishing());
    }

    /** The phone may claim VIP, and the logged-in account claims it (request 42). */
    private void grantByPhone(String phone) {
        server.allowVipByPhone(phone);
        // Sends request 42 straight to the backend with the phone number, for the account that is
        // logged in, without using the claim screen.
        Request grant = new Request(42);
        grant.put("phoneNumber", phone);
        run(grant);
    }

    @Test
    public void phoneGrantedToAnotherAccountGivesThisOneNoVip() throws Exception {
        logIn("owner", false);
        // The owner account claims the phone first; the other account's claim for the same phone
        // then fails and leaves it without VIP.
        grantByPhone("13500000000");
        logIn("other", false);
        Activity claim = openClaim(openVipPage());
        getCode(claim, "13500000000");
        confirm(claim, SMSSDK.lastCode("13500000000"));
        assertEquals("VIP开通失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(ITVApplication.isVip);
        assertFalse(claim.isFinishing());
    }

    @Test
    public void moreShowsItsToast() {
        HomePageActivityPhone home = openVipPage();
        home.findViewById(R.id.button_vip_more).performClick();
        assertEquals("vip更多电影", ShadowToast.getTextOfLatestToast());
    }
}
