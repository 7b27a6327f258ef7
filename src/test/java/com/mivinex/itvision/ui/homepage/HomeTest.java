/*
 * Launches InitActivity or HomePageActivityPhone against the backend replacement and checks the
 * start sequence, the four home tabs and the title bar. The InitActivity tests set
 * ITVApplication.AUTH_URL before launch to a working server, an unreachable port or a missing
 * path, then follow the started home screen to read the message it shows. The home tests open the
 * home screen directly with isSuccess true, pick tabs by the index of the indicator's child, and
 * click items through adapter views. opened takes the next started intent, so each click is
 * checked before the next one is made.
 */
package com.mivinex.itvision.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.service.upgrade.UpgradeService;
import com.mivinex.itvision.ui.detailpage.DetailPlayerActivity;
import com.mivinex.itvision.ui.playhistory.PlayHistoryActivityPhone;
import com.mivinex.itvision.ui.subcategory.CategoryFocusActivity;
import com.mivinex.itvision.ui.subcategory.CategoryXActivityPhone;
import com.mivinex.itvision.ui.usercenter.SettingActivity;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start from InitActivity, the home screen, its four tabs and the title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends BackendTestBase {

    private HomePageActivityPhone openHome() {
        authenticate(null, null);
        // isSuccess true matches the extra InitActivity puts on the home intent after a successful
        // start.
        Intent intent = new Intent().putExtra("isSuccess", true);
        HomePageActivityPhone home = AppRunner.launch(HomePageActivityPhone.class, intent);
        AppRunner.settle(1000);
        return home;
    }

    private void selectTab(Activity home, int index) {
        // Tabs are the indicator's children in order: index 1 shows 分类, and index 3 shows 我的 with
        // the settings button.
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.homepage_container_view_indicator);
        tabs.getChildAt(index).performClick();
        AppRunner.settle(1000);
        AppRunner.draw(home);
    }

    private String opened() {
        Intent next = AppRunner.nextStarted();
        // Returns null when nothing was started, so a missing start fails the class-name
        // comparison.
        return next == null ? null : next.getComponent().getClassName();
    }

    private void clickItem(Activity home, int listId, int position) {
        AdapterView<?> list = AppRunner.shown(home, listId);
        // The item view comes from the adapter rather than the list's children, so rows that are
        // not laid out can still be clicked.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void startAuthenticatesTheTerminalAndOpensHome() {
        Activity init = AppRunner.launch(InitActivity.class, new Intent());
        assertEquals(Utility.getCurrentVersionName(init), ((TextView) init.findViewById(R.id.version)).getText());
        Intent next = AppRunner.nextStarted();
        assertEquals(HomePageActivityPhone.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSuccess", false));
        // After a successful start the unique id is set, and both the server URL and the upgrade
        // URL point at the test server, the second ending in upgrade.json.
        assertFalse(Utility.getUniqueID().isEmpty());
        assertEquals(server.baseUrl(), Utility.getServerUrl());
        assertEquals(server.baseUrl() + "upgrade.json", Utility.getOtaUrl());
        assertTrue(init.isFinishing());
    }

    @Test
    public void unreachableAuthServerOpensHomeWithTheRefusalAndSearchAsksTheConfiguredServer() throws Exception {
        // Port 1 on loopback makes the auth server unreachable. server_url is removed and
        // SERVER_URL is set, so getServerUrl falls back to the test server, which the search below
        // still reaches.
        ITVApplication.AUTH_URL = "http://127.0.0.1:1/";
        ITVApplication.sharedPreferences.edit().remove("server_url").commit();
        ITVApplication.SERVER_URL = server.baseUrl();
        assertEquals(server.baseUrl(), Utility.getServerUrl());
        AppRunner.launch(InitActivity.class, new Intent());
        Activity home = AppRunner.follow(AppRunner.nextStarted());
        AppRunner.settle(500);
        assertTrue(AppRunner.texts(home).contains("认证服务器响应拒绝!"));

        home.findViewById(R.id.global_title_bar_linear_layout_search).performClick();
        Activity search = AppRunner.follow(AppRunner.nextStarted());
        ((TextView) search.findViewById(R.id.keyword_search_input_bar_edittext)).setText("职场");
        AppRunner.settle(1200);
        assertTrue(AppRunner.texts(search).contains("笑傲职场 | 职场风云"));
    }

    @Test
    public void authRequestFailureOpensHomeWithTheError() throws Exception {
        // A path missing on the test server gives an error response instead of an unreachable
        // server, and home shows a different message.
        ITVApplication.AUTH_URL = server.baseUrl() + "missing/";
        AppRunner.launch(InitActivity.class, new Intent());
        Activity home = AppRunner.follow(AppRunner.nextStarted());
        AppRunner.settle(500);
        assertTrue(AppRunner.texts(home).contains("认证服务器响应异常!"));
    }

    @Test
    public void homeSwitchesTitleBarPerTabAsksBeforeExitAndChecksForUpgrade() {
        HomePageActivityPhone home = openHome();
        View search = home.findViewById(R.id.global_title_bar_right_search);
        View setting = home.findViewById(R.id.global_title_bar_setting);
        assertEquals(View.VISIBLE, home.findViewById(R.id.global_title_bar_linear_layout_search).getVisibility());

        // Search stays visible on tab 1 but is gone on tab 3, where settings appears.
        selectTab(home, 1);
        assertEquals("分类", ((TextView) home.findViewById(R.id.global_title_bar_name)).getText());
        assertEquals(View.VISIBLE, search.getVisibility());
        selectTab(home, 3);
        assertEquals("我的", ((TextView) home.findViewById(R.id.global_title_bar_name)).getText());
        assertEquals(View.VISIBLE, setting.getVisibility());
        assertEquals(View.GONE, search.getVisibility());

        // Back on the home screen opens an exit dialog instead of finishing.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("立即退出", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText());

        // After 3500 ms, UpgradeService has been started on the application.
        AppRunner.advance(3500);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void recommendTabShowsBannerAndRowsThatOpenListAndDetail() {
        HomePageActivityPhone home = openHome();
        String shown = AppRunner.texts(home);
        assertTrue(shown.contains("热门电影"));
        // title_more in a recommend row opens the column list, and the first grid item opens
        // DetailPlayerActivity for m01.
        AppRunner.shown(home, R.id.title_more).performClick();
        assertEquals(CategoryXActivityPhone.class.getName(), opened());
        clickItem(home, R.id.gridView, 0);
        Intent detail = AppRunner.nextStarted();
        assertEquals(DetailPlayerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m01", detail.getStringExtra("contentId"));
    }

    @Test
    public void anEmptyRecommendRowDropsWhatItsRecycledViewShowed() {
        HomePageActivityPhone home = openHome();
        AdapterView<?> list = AppRunner.shown(home, R.id.listView);
        Adapter rows = list.getAdapter();
        // The last row's view is built from the view made for the row before it. A row with no
        // items must therefore hide the banner and drop the grid adapter the earlier row had set.
        View row = rows.getView(rows.getCount() - 1, rows.getView(rows.getCount() - 2, null, list), list);
        assertEquals("即将上线", ((TextView) row.findViewById(R.id.title)).getText());
        assertEquals(View.GONE, row.findViewById(R.id.relative_layout_banner).getVisibility());
        assertNull(((GridView) row.findViewById(R.id.gridView)).getAdapter());
    }

    @Test
    public void categoryTabOpensTheColumnList() {
        HomePageActivityPhone home = openHome();
        selectTab(home, 1);
        assertTrue(AppRunner.texts(home), AppRunner.texts(home).contains("电视剧"));
        // Position 1 of the category list is column 20, named 电视剧.
        clickItem(home, R.id.category_list_phone, 1);
        Intent list = AppRunner.nextStarted();
        assertEquals(CategoryXActivityPhone.class.getName(), list.getComponent().getClassName());
        assertEquals("20", list.getStringExtra("content"));
        assertEquals("电视剧", list.getStringExtra("categoryName"));
    }

    @Test
    public void subjectTabOpensTheSubjectGrid() {
        HomePageActivityPhone home = openHome();
        selectTab(home, 2);
        // The first subject row opens CategoryFocusActivity with content sj01.
        clickItem(home, R.id.listView, 0);
        Intent subject = AppRunner.nextStarted();
        assertEquals(CategoryFocusActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("sj01", subject.getStringExtra("content"));
    }

    @Test
    public void userCentreTabShowsTheLoggedOutHeaderAndItsPages() {
        HomePageActivityPhone home = openHome();
        selectTab(home, 3);
        String shown = AppRunner.texts(home);
        // A visitor session shows the login and register entry in the user tab header, together
        // with its three pages.
        assertTrue(shown, shown.contains("登录/注册"));
        assertTrue(shown.contains("VIP中心"));
        assertTrue(shown.contains("播放记录"));
        assertTrue(shown.contains("我的收藏"));
    }

    @Test
    public void titleBarOpensSearchHistoryAndSettingsAndBackCloses() {
        HomePageActivityPhone home = openHome();
        home.findViewById(R.id.global_title_bar_linear_layout_search).performClick();
        // Search and play history are reachable from the default tab; settings only after tab 3
        // shows its button.
        assertEquals(SearchActivityPhone.class.getName(), opened());
        home.findViewById(R.id.global_title_bar_right_playhistory).performClick();
        assertEquals(PlayHistoryActivityPhone.class.getName(), opened());
        selectTab(home, 3);
        home.findViewById(R.id.global_title_bar_setting).performClick();
        assertEquals(SettingActivity.class.getName(), opened());

        // Settings is launched on its own to check that its back button finishes it.
        SettingActivity settings = AppRunner.launch(SettingActivity.class, new Intent());
        settings.findViewById(R.id.global_title_bar_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
