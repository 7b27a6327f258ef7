/*
 * Drives the user-centre tab of HomePageActivityPhone, the full local list, the settings screens
 * and the detail screen's Wi-Fi dialog against the test backend from BackendTestBase. Helpers
 * register a user and log in through the real login screen, and write play-history rows straight
 * into the local database. They also find the history and favourites pages inside nested
 * fragments, pick items out of a showing popup window, and run the gallery-and-crop path for a new
 * head image. Login state lives in ITVApplication.sharedPreferences, so tests that need a user log
 * in first.
 */
package com.mivinex.itvision.ui.usercenter;

import static com.mivinex.itvision.AppRunner.follow;
import static com.mivinex.itvision.AppRunner.launch;
import static com.mivinex.itvision.AppRunner.nextStarted;
import static com.mivinex.itvision.AppRunner.settle;
import static com.mivinex.itvision.AppRunner.texts;
import static com.mivinex.itvision.ui.usercenter.LoginRegisterTest.header;
import static com.mivinex.itvision.ui.usercenter.LoginRegisterTest.openUserCentre;
import static com.mivinex.itvision.ui.usercenter.LoginRegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.provider.SQLDataItemModel;
import com.mivinex.itvision.provider.SQLDataOperationMethod;
import com.mivinex.itvision.service.upgrade.UpgradeService;
import com.mivinex.itvision.ui.detailpage.DetailPlayerActivity;
import com.mivinex.itvision.ui.homepage.HomePageActivityPhone;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The user centre tab, the full local lists and the settings screens against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends BackendTestBase {

    /** Registers the user and logs in through the login screen; returns the user id. */
    private String logInAs(String userName) {
        // The fixed password and the nickname "小" plus the user name are what the header
        // assertions later expect.
        register(userName, "secret1", "小" + userName);
        LoginRegisterTest.logIn(launch(LogInActivity.class, new Intent()), userName, "secret1");
        // The login screen stores the id under user_id; getString yields the empty default if
        // nothing was stored.
        return ITVApplication.sharedPreferences.getString("user_id", "");
    }

    /** A play-history row as the detail screen writes it when it is left. */
    private void watched(String id, String userId) {
        // Rows are saved as type 1, the play-history type that the pages, the full list and
        // rows(...) all read back.
        SQLDataItemModel item = new SQLDataItemModel(id);
        item.setUserId(userId);
        item.setTitle("影片" + id);
        item.setDataContent("观看至2分钟");
        SQLDataOperationMethod.saveData(context, 1, item);
    }

    private int rows(int type, String userId) {
        // Try-with-resources closes the cursor after counting, so repeated counts within one test
        // don't leave cursors open.
        try (Cursor cursor = SQLDataOperationMethod.searchData(context, type, userId, null)) {
            return cursor.getCount();
        }
    }

    /** The user centre's history (1) or favourites (0) page. */
    private static View page(HomePageActivityPhone home, int dataType) {
        // Walks the top-level fragments to the UserCenterFragment, then its child fragments, and
        // returns the view of the first LocalDataFragment whose "dataType" argument matches.
        for (Fragment screen : home.getSupportFragmentManager().getFragments()) {
            if (screen instanceof UserCenterFragment) {
                for (Fragment page : screen.getChildFragmentManager().getFragments()) {
                    if (page instanceof LocalDataFragment && page.getArguments().getInt("dataType") == dataType) {
                        return page.getView();
                    }
                }
            }
        }
        // Throwing here rather than returning null gives a clear failure, since every caller
        // dereferences the result.
        throw new AssertionError("no page " + dataType);
    }

    /** The view with that id in the popup window that is showing. */
    private static View popupItem(int id) {
        // A popup is its own window root, not part of the activity's view tree, so every root
        // known to WindowManagerGlobal is searched. The name check keeps a view with the same id
        // in another root from being returned.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View item = windows.getRootView(name).findViewById(id);
            if (item != null && name.startsWith("PopupWindow")) {
                return item;
            }
        }
        throw new AssertionError("no popup item");
    }

    /** Portrait, gallery, crop: hands the crop a picture and waits for the upload's toast. */
    private static String changeHeadImage(HomePageActivityPhone home) {
        // Tapping the portrait opens the photo popup, and its gallery item starts an ACTION_PICK
        // activity. That activity's result is faked with a media content URI.
        home.findViewById(R.id.user_portrait).performClick();
        popupItem(R.id.item_popupwindows_Photo).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picked image leads the app to start a crop request for 150-pixel output. The crop
        // result is faked as a 150x150 bitmap in the "data" extra.
        Intent crop = nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(150, crop.getIntExtra("outputX", 0));
        Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // Reset before the crop result, so that a toast from an earlier upload in the same test
        // cannot satisfy the wait below.
        ShadowToast.reset();
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // The upload ends asynchronously, so the test idles until a toast appears instead of
        // asserting at once.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pagesShowFourRecentRecordsAndOpenTheFullListAndTheDetail() throws Exception {
        String userId = logInAs("chenjing");
        // Five rows are written: the page grid must cap at four recent records, while the full
        // list shows all five.
        for (int i = 1; i <= 5; i++) {
            watched("m0" + i, userId);
        }
        HomePageActivityPhone home = openUserCentre();
        assertEquals("小chenjing | 开通VIP享受更多特权", header(home));
        View history = page(home, 1);
        GridView grid = (GridView) history.findViewById(R.id.show_gv);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("暂无收藏记录", ((TextView) page(home, 0).findViewById(R.id.no_data_tv)).getText());

        // Tapping position 0 opens the detail player with that item's link as contentId.
        grid.performItemClick(null, 0, 0);
        Intent detail = nextStarted();
        assertEquals(DetailPlayerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((MediaListItem) grid.getItemAtPosition(0)).getLink(), detail.getStringExtra("contentId"));

        TextView more = (TextView) history.findViewById(R.id.show_more_tv);
        assertEquals("查看全部播放记录", more.getText());
        more.performClick();
        // follow starts the activity the intent names so its views can be checked. The login
        // prompt is hidden because a user is logged in.
        Activity list = follow(nextStarted());
        assertEquals(5, ((ListView) list.findViewById(R.id.show_list)).getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.login_tv).getVisibility());
    }

    @Test
    public void headImageFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        logInAs("huangli");
        HomePageActivityPhone home = openUserCentre();
        assertEquals("上传成功！", changeHeadImage(home));
        String icon = ITVApplication.sharedPreferences.getString("user_mini_img", "");
        // The stored icon URL points at the test backend, and the file served there begins with
        // 0xFF 0xD8, the JPEG start-of-image marker.
        assertTrue(icon.startsWith(server.baseUrl()));
        try (InputStream in = new URL(icon).openStream()) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }

        home.findViewById(R.id.user_portrait).performClick();
        // The camera choice asks for a capture written to a file under DCIM/Camera whose name
        // begins with IMG_.
        popupItem(R.id.item_popupwindows_camera).performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath().contains("/DCIM/Camera/IMG_"));
    }

    @Test
    public void anUploadThatCannotSaveTheFileOrReachTheBackendFails() throws Exception {
        logInAs("linfeng");
        HomePageActivityPhone home = openUserCentre();
        // First failure case: external storage is pointed at a directory that does not exist, so
        // the cropped picture cannot be saved. Storage is restored before the second case.
        Path storage = Environment.getExternalStorageDirectory().toPath();
        ShadowEnvironment.setExternalStorageDirectory(storage.resolve("missing"));
        assertEquals("上传失败", changeHeadImage(home));
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // Second failure case: the server URL is set to port 1 on loopback, where nothing listens,
        // so the upload request fails. Neither case stores a head-image URL.
        Utility.setUrl("server_url", "http://127.0.0.1:1/");
        assertEquals("上传失败", changeHeadImage(home));
        assertEquals("", ITVApplication.sharedPreferences.getString("user_mini_img", ""));
    }

    @Test
    public void fullListDeletesTheSelectedAndClearsAllThroughTheDialog() throws Exception {
        // Rows are saved with an empty user id and counted with the same empty id. No user logs in
        // here.
        for (int i = 1; i <= 3; i++) {
            watched("s0" + i, "");
        }
        // Extra type 1 selects play history, the same type the rows were saved under.
        Activity list = launch(LocalDataListActivity.class, new Intent().putExtra("type", 1));
        ListView rows = (ListView) list.findViewById(R.id.show_list);
        String shown = texts(list);
        assertTrue(shown, shown.startsWith("播放记录") && shown.contains("影片s01 | 观看至2分钟")
                && shown.contains("影片s02") && shown.contains("影片s03"));

        // The title-bar delete button enters edit mode. Deleting with nothing ticked only shows a
        // toast.
        list.findViewById(R.id.global_title_bar_delete).performClick();
        TextView delete = (TextView) list.findViewById(R.id.edit_delete);
        delete.performClick();
        assertEquals("请先选择要删除的影片！", ShadowToast.getTextOfLatestToast());
        // Lets the list lay out its rows before the first row's checkbox is ticked.
        settle(100);
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.local_data_cb)).performClick();
        // The delete label counts ticked rows: one tick reads 删除(1). After the delete it falls
        // back to 删除, while both the adapter and the database drop from three rows to two.
        assertEquals("删除(1)", delete.getText());
        delete.performClick();
        assertEquals("删除", delete.getText());
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(2, rows(1, ""));

        // Clear-all goes through a confirm dialog, and only its delete_all button empties the
        // table. After that, the empty-state text and the login link appear.
        list.findViewById(R.id.edit_delete_all).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定要清空播放记录吗?", ((TextView) dialog.findViewById(R.id.title_tv)).getText());
        dialog.findViewById(R.id.delete_all).performClick();
        assertEquals("成功清空播放记录！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(1, ""));
        assertEquals("登录后自动同步您的播放记录", ((TextView) list.findViewById(R.id.no_data_tv)).getText());
        list.findViewById(R.id.login_tv).performClick();
        assertEquals(LogInActivity.class.getName(), nextStarted().getComponent().getClassName());
        list.findViewById(R.id.global_title_bar_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void settingsFromTheUserCentreShareTakeFeedbackCheckTheVersionAndLogOut() throws Exception {
        logInAs("zhoujie");
        HomePageActivityPhone home = openUserCentre();
        home.findViewById(R.id.global_title_bar_setting).performClick();
        SettingActivity settings = (SettingActivity) follow(nextStarted());
        assertTrue(texts(settings).contains("退出登录"));

        settings.findViewById(R.id.setting_share_app).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        // The version check starts UpgradeService with auto=true, not an activity, so it is read
        // from the started services.
        settings.findViewById(R.id.setting_version_update).performClick();
        Intent upgrade = shadowOf(settings).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), upgrade.getComponent().getClassName());
        assertTrue(upgrade.getBooleanExtra("auto", false));

        settings.findViewById(R.id.setting_feedback).performClick();
        Activity feedback = follow(nextStarted());
        // Empty feedback is refused with a toast and the screen stays open. After text is typed,
        // sending thanks the user and finishes the screen.
        feedback.findViewById(R.id.global_title_bar_right_tv).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedback_edittext, "画质很好");
        feedback.findViewById(R.id.global_title_bar_right_tv).performClick();
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        // Logout clears user_is_login. Settling lets the home header refresh, after which tapping
        // the portrait leads to login instead of the photo popup.
        settings.findViewById(R.id.setting_exit).performClick();
        settle(100);
        assertFalse(ITVApplication.sharedPreferences.getBoolean("user_is_login", true));
        assertEquals("登录/注册 | 登录后可同步播放记录、我的收藏", header(home));
        home.findViewById(R.id.user_portrait).performClick();
        assertEquals(LogInActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theVersionCheckGivesAboutItsQrCode() throws Exception {
        logInAs("wuqiang");
        SettingActivity settings = launch(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_about_us).performClick();
        Activity before = follow(nextStarted());
        // Before any version check has run, the About screen hides its QR-code layout.
        assertEquals(View.GONE, before.findViewById(R.id.encoding_layout).getVisibility());

        settings.findViewById(R.id.setting_version_update).performClick();
        // Runs the service the settings screen requested, synchronously in the test. Whatever it
        // stores is then in place when About is opened again, and About now shows the version and
        // a QR image.
        Robolectric.buildIntentService(UpgradeService.class, shadowOf(settings).getNextStartedService())
                .create().handleIntent();
        settings.findViewById(R.id.setting_about_us).performClick();
        Activity about = follow(nextStarted());
        assertTrue(texts(about).contains("ITVision 1.0"));
        assertNotNull(((ImageView) about.findViewById(R.id.encoding_img)).getDrawable());
    }

    @Test
    public void theWifiDialogOnTheDetailScreenLeadsToTheSwitchThatLiftsTheLimit() throws Exception {
        // The detail screen is built for movie m01 and left to load for 1.5 s before the centre
        // play button is tapped.
        authenticate(null, null);
        ActivityController<DetailPlayerActivity> screen = Robolectric.buildActivity(DetailPlayerActivity.class,
                new Intent().putExtra("contentId", "m01").putExtra("contentType", "movie")).setup();
        DetailPlayerActivity detail = screen.get();
        settle(1500);
        // With the Wi-Fi-only switch on, play raises a dialog whose left button leads to settings.
        detail.findViewById(R.id.center_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.left_tv).performClick();
        SettingActivity settings = (SettingActivity) follow(nextStarted());
        CheckBox wifiOnly = (CheckBox) settings.findViewById(R.id.setting_wifi_play_video_cb);
        assertTrue(wifiOnly.isChecked());
        // Unticking stores wifi_on=false. After the detail screen is paused and resumed, play
        // starts loading instead of raising the dialog.
        wifiOnly.performClick();
        assertFalse(ITVApplication.sharedPreferences.getBoolean("wifi_on", true));

        dialog.dismiss();
        screen.pause().resume();
        detail.findViewById(R.id.center_iv).performClick();
        assertEquals("正在加载视频，请稍候...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutSettingsClearTheCacheButRefuseFeedback() throws Exception {
        // External storage is marked mounted, and a 5000-byte file makes the cache size label
        // non-empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Files.write(new File(context.getExternalCacheDir(), "poster.jpg").toPath(), new byte[5000]);
        SettingActivity settings = launch(SettingActivity.class, new Intent());
        // No user is logged in, so the logout row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_exit).getVisibility());
        TextView size = (TextView) settings.findViewById(R.id.setting_clear_textview);
        assertFalse(size.getText().toString().isEmpty());

        // Clearing empties the external cache directory and hides the size label. A second clear
        // finds nothing and says so.
        settings.findViewById(R.id.setting_clear).performClick();
        assertEquals("已清理完", ShadowToast.getTextOfLatestToast());
        assertEquals(0, context.getExternalCacheDir().listFiles().length);
        assertEquals(View.GONE, size.getVisibility());
        settings.findViewById(R.id.setting_clear).performClick();
        assertEquals("您没有需要清理的缓存！", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.setting_feedback).performClick();
        Activity feedback = follow(nextStarted());
        type(feedback, R.id.feedback_edittext, "画质很好");
        feedback.findViewById(R.id.global_title_bar_right_tv).performClick();
        // While logged out, feedback is refused with a login toast and the screen stays open.
        assertEquals("登录后才能留言, 请先登录!", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
