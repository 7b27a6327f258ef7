/*
 * Drives login and registration against the test backend. Static helpers type into fields and log
 * in by filling both fields, then waiting until the screen finishes or shows its warning. Others
 * open the home screen on its fourth tab and read the user centre header, and rows counts provider
 * rows by type and user id. Tests check that local favourites move to the user on login and that
 * the login and register buttons enable only while their field rules hold. They also cover backend
 * errors being shown, a VIP login storing an expiry that the header displays, and a registration
 * result logging the new account in.
 */
package com.mivinex.itvision.ui.usercenter;

import static com.mivinex.itvision.AppRunner.follow;
import static com.mivinex.itvision.AppRunner.launch;
import static com.mivinex.itvision.AppRunner.nextStarted;
import static com.mivinex.itvision.AppRunner.settle;
import static com.mivinex.itvision.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.provider.SQLDataOperationMethod;
import com.mivinex.itvision.ui.detailpage.DetailPlayerActivity;
import com.mivinex.itvision.ui.homepage.HomePageActivityPhone;
import com.mivinex.itvision.xinhua.R;
import com.viewpagerindicator.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Login (LogInActivity) and registration (RegisterActivity) against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest extends BackendTestBase {

    /**
     * setText replaces the whole text of the EditText and fires its text watchers, so button rules
     * react as they would to typing.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Fills both fields, taps the button and waits until the screen closes or shows an error. */
    static void logIn(LogInActivity login, String userName, String passWord) {
        type(login, R.id.login_username_et, userName);
        type(login, R.id.login_password_et, passWord);
        login.findViewById(R.id.login_commit_button).performClick();
        // Waits on either outcome, so one helper serves both a successful and a rejected login.
        idleUntil(() -> login.isFinishing()
                || login.findViewById(R.id.warn_inclide).getVisibility() == View.VISIBLE);
    }

    /** The home screen on its user centre tab. */
    static HomePageActivityPhone openUserCentre() {
        HomePageActivityPhone home = launch(HomePageActivityPhone.class, new Intent().putExtra("isSuccess", true));
        TabPageIndicator tabs = (TabPageIndicator) home.findViewById(R.id.homepage_container_view_indicator);
        // The tabs appear only after launch, so the helper waits for four of them and the
        // user-login view before tapping the fourth.
        idleUntil(() -> tabs.getChildCount() == 4 && home.findViewById(R.id.user_login_layout) != null);
        tabs.getChildAt(3).performClick();
        return home;
    }

    /** The user centre header: name line and info line. */
    static String header(Activity home) {
        // Joins the name line and info line with " | " so one assertion compares both.
        return ((TextView) home.findViewById(R.id.login_tv)).getText() + " | "
                + ((TextView) home.findViewById(R.id.user_info_tv)).getText();
    }

    private int rows(int type, String userId) {
        // An empty user id counts rows stored before any login, such as a visitor's favourites.
        try (Cursor cursor = SQLDataOperationMethod.searchData(context, type, userId, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void loginFromTheUserCentreTakesTheLocalFavouritesAndShowsTheNickname() throws Exception {
        register("liming01", "secret1", "李明");
        DetailPlayerActivity detail = launch(DetailPlayerActivity.class,
                new Intent().putExtra("contentId", "m01").putExtra("contentType", "movie"));
        settle(1500);
        // Tapping the collection icon as a visitor stores one type-0 row under the empty user id.
        detail.findViewById(R.id.collection_iv).performClick();
        assertEquals(1, rows(0, ""));

        HomePageActivityPhone home = openUserCentre();
        home.findViewById(R.id.user_login_layout).performClick();
        LogInActivity login = (LogInActivity) follow(nextStarted());
        logIn(login, "liming01", "secret1");
        settle(200);

        // After a successful login the login screen's result code equals REQUEST_CODE_LOGIN.
        assertEquals(LogInActivity.REQUEST_CODE_LOGIN, shadowOf(login).getResultCode());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(ITVApplication.sharedPreferences.getBoolean("user_is_login", false));
        String userId = ITVApplication.sharedPreferences.getString("user_id", "");
        // The favourite has moved: none remain under the empty id and one is stored under the new
        // user id.
        assertEquals(0, rows(0, ""));
        assertEquals(1, rows(0, userId));
        // A user without VIP sees the nickname and the offer line.
        assertEquals("李明 | 开通VIP享受更多特权", header(home));
    }

    @Test
    public void theButtonNeedsBothFieldsAndAWrongPasswordShowsTheBackendMessage() {
        register("wangfang", "right1", "王芳");
        LogInActivity login = launch(LogInActivity.class, new Intent());
        View commit = login.findViewById(R.id.login_commit_button);
        // The button stays unclickable until both fields have text, and clearing the name turns it
        // off again.
        assertFalse(commit.isClickable());
        type(login, R.id.login_username_et, "wangfang");
        assertFalse(commit.isClickable());
        type(login, R.id.login_password_et, "wrong1");
        assertTrue(commit.isClickable());
        type(login, R.id.login_username_et, "");
        assertFalse(commit.isClickable());

        logIn(login, "wangfang", "wrong1");
        assertFalse(login.isFinishing());
        // A wrong password keeps the screen open with the backend's message and stores no login.
        assertTrue(texts(login).contains("用户名或密码错误"));
        assertFalse(ITVApplication.sharedPreferences.getBoolean("user_is_login", false));
    }

    @Test
    public void vipButtonOnTheDetailScreenLogsInAVipWhoseExpiryTheUserCentreShows() throws Exception {
        register("vipuser1", "secret1", "大卫");
        server.makeVip("vipuser1");
        ITVApplication.sharedPreferences.edit().putBoolean("wifi_on", false).commit();
        DetailPlayerActivity detail = launch(DetailPlayerActivity.class,
                new Intent().putExtra("contentId", "m03").putExtra("contentType", "movie"));
        settle(1500);
        // On m03 the centre icon leads to the VIP offer, whose buy button opens the login screen.
        detail.findViewById(R.id.center_iv).performClick();
        detail.findViewById(R.id.vip_go_buy).performClick();
        LogInActivity login = (LogInActivity) follow(nextStarted());
        logIn(login, "vipuser1", "secret1");

        // A VIP login shows the VIP toast and stores both the VIP flag and an expiry.
        assertEquals("您现在是VIP用户！", ShadowToast.getTextOfLatestToast());
        assertTrue(ITVApplication.isVip);
        String expiry = ITVApplication.sharedPreferences.getString("vip_expiration_time", "");
        assertFalse(expiry.isEmpty());
        HomePageActivityPhone home = openUserCentre();
        // For a VIP the info line shows the stored expiry in place of the offer.
        assertEquals("大卫 | VIP到期时间：" + expiry, header(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_vip_iv).getVisibility());
    }

    @Test
    public void registrationOpensTheAgreementAndLogsInWithTheNewAccount() throws Exception {
        authenticate(null, null);
        LogInActivity login = launch(LogInActivity.class, new Intent());
        login.findViewById(R.id.register_tv).performClick();
        // Kept so the login screen can later receive the register screen's result for this same
        // intent.
        Intent opened = nextStarted();
        RegisterActivity register = (RegisterActivity) follow(opened);
        register.findViewById(R.id.register_protocol).performClick();
        // The agreement link opens a screen whose text includes 用户协议.
        assertTrue(texts(follow(nextStarted())).contains("用户协议"));

        type(register, R.id.register_username_et, "zhangwei");
        type(register, R.id.register_password_et, "secret1");
        type(register, R.id.register_repassword_et, "secret1");
        type(register, R.id.register_nick_name, "张伟");
        register.findViewById(R.id.register_commit_button).performClick();
        idleUntil(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // Delivers the register screen's result code and intent to the login screen as the answer
        // to the intent it started; the login screen then logs in with the new account and
        // finishes.
        shadowOf(login).receiveResult(opened, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        idleUntil(login::isFinishing);
        assertTrue(ITVApplication.sharedPreferences.getBoolean("user_is_login", false));
        assertEquals("zhangwei", ITVApplication.sharedPreferences.getString("login_name", ""));
        assertEquals("张伟", ITVApplication.sharedPreferences.getString("user_nick_name", ""));
    }

    @Test
    public void registerButtonFollowsTheFieldRulesAndTheAgreement() {
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        View commit = register.findViewById(R.id.register_commit_button);
        // abc12 with the other fields valid still leaves the button off, while abc123 below is
        // accepted.
        type(register, R.id.register_username_et, "abc12");
        type(register, R.id.register_password_et, "secret1");
        type(register, R.id.register_repassword_et, "secret1");
        type(register, R.id.register_nick_name, "小明");
        assertFalse(commit.isClickable());
        type(register, R.id.register_username_et, "abc_123");
        // An underscore in the account brings the character-rule toast.
        assertEquals("帐号不能包含除数字和字母之外的其他字符", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_username_et, "abc123");
        assertTrue(commit.isClickable());

        // Changing only the password makes the confirmation differ, and the button stays off until
        // the confirmation matches again.
        type(register, R.id.register_password_et, "secret2");
        assertFalse(commit.isClickable());
        type(register, R.id.register_repassword_et, "secret2");
        assertTrue(commit.isClickable());

        // Seven Chinese characters exceed the six-character nickname limit; six pass.
        type(register, R.id.register_nick_name, "一二三四五六七");
        assertEquals("用户昵称不能超过6个中文字符", ShadowToast.getTextOfLatestToast());
        assertFalse(commit.isClickable());
        type(register, R.id.register_nick_name, "一二三四五六");
        assertTrue(commit.isClickable());

        ((CheckBox) register.findViewById(R.id.register_checkout_image)).performClick();
        // The click clears the agreement box, which toasts and turns the button off even though
        // every field is valid.
        assertEquals("您不同意注册协议！", ShadowToast.getTextOfLatestToast());
        assertFalse(commit.isClickable());
    }

    @Test
    public void aTakenNameShowsTheBackendMessageAndKeepsTheForm() {
        register("zhaolei1", "secret1", "赵磊");
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        type(register, R.id.register_username_et, "zhaolei1");
        type(register, R.id.register_password_et, "secret1");
        type(register, R.id.register_repassword_et, "secret1");
        type(register, R.id.register_nick_name, "赵磊");
        register.findViewById(R.id.register_commit_button).performClick();
        // Waits for the backend's duplicate-name toast; the register screen must then stay open
        // with the form.
        idleUntil(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }
}
