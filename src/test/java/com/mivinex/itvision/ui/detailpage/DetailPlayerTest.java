/*
 * Robolectric tests of the detail and player screen, each opening a title the way a list item does
 * and driving the screen against the test backend. Every test starts as a non-VIP visitor on Wi-Fi
 * (visitorOnWifi), and network() can switch the radios before or during a test. open() reassigns
 * the controller, the screen and its video view, so later helpers and lifecycle calls always act
 * on the screen opened last. Results are read back from toasts, view texts, the shadowed
 * VideoView's URI and position, the history table and backend requests such as praiseOnServer.
 */
package com.mivinex.itvision.ui.detailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.foxykeep.datadroid.requestmanager.Request;
import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.data.model.MediaDetailItem;
import com.mivinex.itvision.provider.SQLDataItemModel;
import com.mivinex.itvision.provider.SQLDataOperationMethod;
import com.mivinex.itvision.ui.usercenter.LogInActivity;
import com.mivinex.itvision.ui.usercenter.SettingActivity;
import com.mivinex.itvision.util.DRMManager;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import io.vov.vitamio.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The detail and player screen opened through Utility.intoDetailPage, against the backend
 * replacement: load, play (free, VIP, DRM, Wi-Fi only, resume), episodes, favourite/praise/share,
 * player controls and the reload when the network comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DetailPlayerTest extends BackendTestBase {

    /**
     * Kept so a test can push the lifecycle (pause, stop, destroy, configuration change) on the
     * screen opened last.
     */
    private ActivityController<DetailPlayerActivity> controller;
    private DetailPlayerActivity screen;
    private VideoView video;

    /**
     * isVip is a static flag, so it is cleared here and not carried over from an earlier test.
     */
    @Before
    public void visitorOnWifi() {
        ITVApplication.isVip = false;
        authenticate(null, null);
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** The connection in use (-1: none); the other radio is there but disconnected. */
    private void network(int type) {
        // Both radios get an entry, and only the one equal to type is connected. With type -1
        // neither matches, so both are disconnected and the active network stays null.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = null;
        for (int t : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            boolean on = t == type;
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, t, 0, true,
                    on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            shadowOf(cm).setNetworkInfo(t, info);
            if (on) {
                active = info;
            }
        }
        shadowOf(cm).setActiveNetworkInfo(active);
    }

    /** Opens the title the way a list item does, from another screen. */
    private DetailPlayerActivity open(String contentId) {
        // A plain activity stands in as the screen the user came from. The intent that
        // intoDetailPage starts is captured and then built into the real screen through create,
        // start and resume.
        Activity from = AppRunner.launch(Activity.class, new Intent());
        Utility.intoDetailPage(from, "10", contentId);
        controller = Robolectric.buildActivity(DetailPlayerActivity.class, AppRunner.nextStarted()).setup();
        screen = controller.get();
        video = screen.findViewById(R.id.videoview);
        // Waits for one of two endings: either the detail arrived and set the title, or the
        // warning layout became visible, as happens when there is no network.
        idleUntil(() -> !text(R.id.video_name_tv).isEmpty()
                || screen.findViewById(R.id.warn_inclide).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Settling 200 ms after the click lets handlers posted by the click run before the caller
     * asserts.
     */
    private void click(int id) {
        screen.findViewById(id).performClick();
        AppRunner.settle(200);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Null until the screen has handed a URI to the video view, so tests use null to mean that
     * playback was never attempted.
     */
    private String playing() {
        return shadowOf(video).getVideoURIString();
    }

    /**
     * Clicks the grid child at index, so index 2 is the third episode.
     */
    private void clickEpisode(int index) {
        GridView series = screen.findViewById(R.id.series_gv);
        series.performItemClick(series.getChildAt(index), index, index);
        AppRunner.settle(200);
    }

    private void mediaCompleted() {
        // Fires the completion callback the screen registered on the video view, as if the current
        // episode had finished.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        AppRunner.settle(200);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The single history row, as "dataContent|playPosition|seriesPosition". */
    private String history() {
        // Asserts that there is exactly one history row, so a test that plays two titles would
        // fail here.
        Cursor c = SQLDataOperationMethod.searchData(context, SQLDataItemModel.TYPE_HISTORY, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String row = c.getString(c.getColumnIndex("dataContent")) + "|" + c.getLong(c.getColumnIndex("playPosition"))
                + "|" + c.getInt(c.getColumnIndex("seriesPosition"));
        c.close();
        return row;
    }

    /** Logs in on the login screen the VIP panel opened and hands its result back. */
    private void logInFromVipPanel(String user, boolean vip) {
        // Request 31 with userName, passWord and nickName registers the user on the backend;
        // makeVip is applied only when vip is true.
        Request register = new Request(31);
        register.put("userName", user);
        register.put("passWord", "secret9");
        register.put("nickName", user);
        run(register);
        if (vip) {
            server.makeVip(user);
        }
        // With nobody logged in, the VIP panel's buy button must start the login screen.
        click(R.id.vip_go_buy);
        Intent toLogin = AppRunner.nextStarted();
        assertEquals(LogInActivity.class.getName(), toLogin.getComponent().getClassName());
        LogInActivity login = (LogInActivity) AppRunner.launch(LogInActivity.class, toLogin);
        ((EditText) login.findViewById(R.id.login_username_et)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_et)).setText("secret9");
        login.findViewById(R.id.login_commit_button).performClick();
        // Waits until the login screen has finished, which means its result code and intent are
        // set.
        idleUntil(login::isFinishing);
        // The login screen was launched on its own and not from this screen, so its result is
        // handed back by hand through receiveResult.
        shadowOf(screen).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppRunner.settle(200);
    }

    // ------------------------------------------------------------------ one test per job

    @Test
    public void loadShowsInfoEpisodesRecommendationsAndMore() {
        open("s06");
        String shown = AppRunner.texts(screen);
        assertTrue(shown, shown.contains("大宋提刑录 | 230 | 上映：2014 | 类型：电视剧 | 导演：周天宇"));
        // s06 is still airing, so the count reads as updated to 7 episodes, and the grid holds the
        // same 7 entries.
        assertEquals("更新至7集", text(R.id.series_count_tv));
        assertEquals(7, ((GridView) screen.findViewById(R.id.series_gv)).getCount());

        // The description stays hidden until show_more is tapped.
        assertEquals(View.GONE, screen.findViewById(R.id.video_desc_tv).getVisibility());
        click(R.id.show_more_iv);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_desc_tv).getVisibility());
        assertEquals("简介：提刑官明察秋毫，洗冤雪耻。", text(R.id.video_desc_tv));

        GridView recommends = screen.findViewById(R.id.promotion_gv);
        String other = ((com.mivinex.itvision.data.model.MediaListItem) recommends.getItemAtPosition(0)).getTitle();
        // Tapping the first recommendation reloads this same screen with another title. Its
        // episode count must use the complete-series wording, unlike the airing s06.
        recommends.performItemClick(recommends.getChildAt(0), 0, 0);
        idleUntil(() -> other.equals(text(R.id.video_name_tv)));
        assertTrue(text(R.id.series_count_tv).endsWith("集全"));
    }

    @Test
    public void freeFilmPlays() {
        open("m01");
        // Tapping the centre button on free film m01 starts episode 1 and hides the poster.
        click(R.id.center_iv);
        assertTrue(playing().endsWith("/media/m01/1.m3u8"));
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, screen.findViewById(R.id.video_poster).getVisibility());
    }

    @Test
    public void vipFilmPlaysOnlyForALoggedInVip() {
        open("m03");
        click(R.id.center_iv);
        // A visitor gets the VIP panel for m03 and no URI is set.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.show_vip_info_layout).getVisibility());
        assertNull(playing());

        // After logging in as a VIP from the panel, the panel closes and a second tap plays m03.
        logInFromVipPanel("vipfan", true);
        assertEquals(View.GONE, screen.findViewById(R.id.show_vip_info_layout).getVisibility());
        click(R.id.center_iv);
        assertTrue(playing().endsWith("/media/m03/1.m3u8"));
    }

    @Test
    public void productTitlesPlayOnNeitherScreenUntilTheUserHasThem() {
        // The same checks run three times: as a visitor, as the logged-in payer who owns nothing,
        // and after p02 and p03 are marked paid. Only the last run expects playback on either
        // screen.
        register("payer", "secret9", "payer");
        productTitlesPlay(false); // visitor
        authenticate("payer", "secret9");
        productTitlesPlay(false);
        server.markPaid("payer", "p02");
        server.markPaid("payer", "p03");
        productTitlesPlay(true);
    }

    /** Taps play on film m05 (p02) here and episode 3 of series s03 (p03) on the VOD screen's grid. */
    private void productTitlesPlay(boolean paid) {
        open("m05");
        click(R.id.center_iv);
        // Without the product, the invalid-address toast appears and no URI is set; with it, the
        // loading toast appears and the full backend URL is used.
        assertEquals(paid ? "正在加载视频，请稍候..." : "播放地址无效！", toast());
        assertEquals(paid ? server.baseUrl() + "media/m05/1.m3u8" : null, playing());
        VodPlayerActivityPhone vod = VodPlayerTest.open("s03");
        GridView episodes = AppRunner.shown(vod, R.id.video_detail_series_gridview);
        // Index 2 of the grid on the VOD screen is episode 3, hence the 3.m3u8 path expected
        // below.
        episodes.performItemClick(episodes.getChildAt(2), 2, 2);
        AppRunner.settle(300);
        assertEquals(paid ? server.baseUrl() + "media/s03/3.m3u8" : null, VodPlayerTest.playing(vod));
    }

    @Test
    public void drmFilmPlaysWhatTheDrmModuleHandsBack() {
        // The DRM module is initialised before the screen opens, as the screen expects it to be
        // ready.
        DRMManager.initDRMManager(context); // as InitActivity does at start
        open("m09");
        click(R.id.center_iv);
        assertTrue(playing().endsWith("/media/m09/1.m3u8"));
        // Some dialog must have been created while m09 was opened or played, and it is expected to
        // be closed again by the time playback starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wifiOnlySettingBlocksPlaybackOnMobileData() {
        // On mobile data, play shows a dialog instead of starting, and the dialog's left button
        // opens the settings screen.
        network(ConnectivityManager.TYPE_MOBILE);
        open("m01");
        click(R.id.center_iv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(playing());

        dialog.findViewById(R.id.left_tv).performClick();
        assertEquals(SettingActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
    }

    @Test
    public void resumesAtTheSavedEpisodeAndPosition() {
        open("s01");
        click(R.id.center_iv);
        // Picks the third episode, whose zero-based index 2 is what gets stored.
        clickEpisode(2);
        video.seekTo(70000);
        // Destroying the screen is what writes the history row. 70000 ms is 1 min 10 s, which the
        // summary text rounds down to 1 minute.
        controller.pause().stop().destroy();
        assertEquals("第3集 观看至1分钟|70000|2", history());

        // Reopening s01 reads that row back: the title names episode 3, and play resumes at 70000
        // ms.
        open("s01");
        assertEquals("青春合租记  第3集", text(R.id.video_title));
        click(R.id.center_iv);
        assertTrue(playing().endsWith("/media/s01/3.m3u8"));
        assertEquals(70000, video.getCurrentPosition());
    }

    @Test
    public void episodesPlayInTurnAndTheLastMarksTheTitleWatched() {
        open("s01");
        assertEquals("6集全", text(R.id.series_count_tv));
        click(R.id.center_iv);
        // Index 4 is episode 5 of 6.
        clickEpisode(4);
        assertTrue(playing().endsWith("/media/s01/5.m3u8"));

        // Completing episode 5 moves on to episode 6 and renames the title. Completing episode 6,
        // the last, only reports completion.
        mediaCompleted();
        assertEquals("播放完成，准备播放下一集！", toast());
        assertTrue(playing().endsWith("/media/s01/6.m3u8"));
        assertEquals("青春合租记  第6集", text(R.id.video_title));

        mediaCompleted();
        assertEquals("播放完成！", toast());
        // Pausing is enough to write history. The finished title is stored with position 0 and the
        // last episode's index, 5.
        controller.pause();
        assertEquals("已看完|0|5", history());
    }

    @Test
    public void favouritePraiseAndShare() {
        open("s01");
        // Favourite toggles on each tap, and both directions are checked in the local table.
        click(R.id.collection_iv);
        assertEquals("收藏成功！", toast());
        assertTrue(new SQLDataItemModel("s01").getCollected(context, ""));
        click(R.id.collection_iv);
        assertEquals("取消收藏！", toast());
        assertFalse(new SQLDataItemModel("s01").getCollected(context, ""));

        // The praise count is raised at once, before the backend answers; the loop then waits
        // until the backend also reports 321.
        screen.findViewById(R.id.praise_layout).performClick();
        assertEquals("321", text(R.id.praise_num_tv));
        idleUntil(() -> praiseOnServer("s01") == 321);
        // A second praise of the same title is refused locally with a toast.
        click(R.id.praise_layout);
        assertEquals("您已点赞！", toast());

        click(R.id.share_iv);
        // Sharing starts a chooser that wraps an ACTION_SEND intent whose text begins with the
        // title.
        Intent chooser = AppRunner.nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我正在用新华视媒看：青春合租记"));
    }

    @Test
    public void aRecommendedTitleOpensUnpraisedAndNotFavoured() {
        open("s04");
        // The favourite and praise set on s04 must not carry over. After switching to a
        // recommended title, both icons show their unset drawables, and one praise raises that
        // title's own count by exactly one.
        click(R.id.collection_iv);
        click(R.id.praise_layout);
        GridView recommends = screen.findViewById(R.id.promotion_gv);
        String other = ((com.mivinex.itvision.data.model.MediaListItem) recommends.getItemAtPosition(0)).getTitle();
        recommends.performItemClick(recommends.getChildAt(0), 0, 0);
        idleUntil(() -> other.equals(text(R.id.video_name_tv)));
        assertEquals(R.drawable.uncollected_icon, shadowOf(((ImageView) screen.findViewById(R.id.collection_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.point_like_image_false, shadowOf(((ImageView) screen.findViewById(R.id.praise_iv)).getDrawable()).getCreatedFromResId());
        int count = Integer.parseInt(text(R.id.praise_num_tv));
        click(R.id.praise_layout);
        assertEquals(String.valueOf(count + 1), text(R.id.praise_num_tv));
    }

    private int praiseOnServer(String id) {
        // Request 3 by moviesId returns the detail under the key "3", and the praise count is read
        // from it.
        Request detail = new Request(3);
        detail.put("moviesId", id);
        return ((MediaDetailItem) run(detail).data.getSerializable("3")).getData().getPraise().getPraiseNum();
    }

    @Test
    public void playerControlsAndGestures() {
        open("m01");
        click(R.id.center_iv);

        // The play button toggles between pause and play.
        click(R.id.play_iv);
        assertFalse(video.isPlaying());
        click(R.id.play_iv);
        assertTrue(video.isPlaying());

        SeekBar seekBar = screen.findViewById(R.id.seekbar);
        // setProgress alone does not seek here; the position is checked only after the
        // stop-tracking callback has run.
        seekBar.setProgress(500);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(56 * 60000, video.getCurrentPosition()); // half of the 112 minutes the playlist carries

        // a tap shows the controls; sideways seeks, up on the left brightens, up on the right is louder
        View bar = screen.findViewById(R.id.buttom_layout);
        int before = bar.getVisibility();
        // A drag from one point to the same point is a tap, and it toggles the visibility of the
        // bottom bar.
        drag(100, 100, 100, 100);
        assertNotEquals(before, bar.getVisibility());
        // A 200-pixel horizontal drag to the right seeks forward. The clock is then advanced 500
        // ms before the position is read.
        drag(50, 150, 250, 150);
        AppRunner.advance(500);
        assertTrue(video.getCurrentPosition() > 56 * 60000);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // On the 360 dp wide screen, x=300 lies in the right half and x=30 in the left. Dragging
        // 160 pixels upward at those points raises the volume and the window brightness.
        drag(300, 180, 300, 20);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        drag(30, 180, 30, 20);
        assertTrue(screen.getWindow().getAttributes().screenBrightness > 0.5f);

        // The rotate button requests landscape. After the configuration change the same activity
        // instance remains, so the screen handles the change itself, and the title bar is visible.
        click(R.id.screen_change_iv);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertTrue(controller.get() == screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_title).getVisibility());
    }

    private void drag(float x0, float y0, float x1, float y1) {
        AppRunner.drag(video, x0, y0, x1, y1);
    }

    @Test
    public void leavingLetsTheOrientationSensorGo() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer must exist for the screen to register a listener. Opening the screen
        // registers one listener, and destroying it must remove that listener again.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        open("m01");
        assertEquals(1, shadowOf(sensors).getListeners().size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void detailReloadsWhenTheNetworkComesBackOnAWifiOnlyTablet() {
        // With no network, opening the screen shows the connection-failure text instead of the
        // detail.
        network(-1);
        open("m01");
        assertTrue(AppRunner.texts(screen).contains("网络连接失败"));

        network(ConnectivityManager.TYPE_WIFI);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio
        // The connectivity broadcast is sent by hand so the screen's receiver runs against the new
        // state: Wi-Fi connected and no mobile entry.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> "疾风追击".equals(text(R.id.video_name_tv)));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void loggedInNonVipIsToldWhereToBuy() {
        // m07 is a VIP title, but the logged-in user is not a VIP, so the panel stays up. Its buy
        // button now shows a toast instead of opening the login screen, and nothing plays.
        open("m07");
        click(R.id.center_iv);
        logInFromVipPanel("plainfan", false);
        click(R.id.center_iv);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.show_vip_info_layout).getVisibility());
        click(R.id.vip_go_buy);
        assertEquals("购买vip，请前往“我的-vip中心”", toast());
        assertNull(playing());
    }

    @Test
    public void playTappedBeforeAVipDetailArrivesAsksForVip() {
        open("m01");
        GridView recommends = screen.findViewById(R.id.promotion_gv);
        // The second recommendation is tapped and play is pressed with no settling in between, so
        // the tap happens while the VIP title's detail is still loading. Once that detail arrives,
        // the VIP panel must be shown and nothing must play.
        recommends.performItemClick(recommends.getChildAt(1), 1, 1);
        screen.findViewById(R.id.center_iv).performClick(); // before the detail arrives
        idleUntil(() -> "暗夜猎手".equals(text(R.id.video_name_tv)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.show_vip_info_layout).getVisibility());
        assertNull(playing());
    }

    @Test
    public void savedEpisodePastTheListStartsAtTheFirst() {
        SQLDataItemModel saved = new SQLDataItemModel("s05");
        saved.setUserId("");
        saved.setDataContent("");
        // A saved episode index of 9 is past the end of s05's list. The screen must fall back to
        // episode 1 for both the title and the playback.
        saved.setSeriesPosition(9);
        SQLDataOperationMethod.saveData(context, SQLDataItemModel.TYPE_HISTORY, saved);
        open("s05");
        assertEquals("江湖儿女传  第1集", text(R.id.video_title));
        click(R.id.center_iv);
        assertTrue(playing().endsWith("/media/s05/1.m3u8"));
    }

    @Test
    public void refusedPraiseIsTakenBack() {
        // The backend refuses praise for m02. The count shows 87 optimistically and is then taken
        // back to 86, with the failure toast.
        server.refusePraise("m02");
        open("m02");
        screen.findViewById(R.id.praise_layout).performClick();
        assertEquals("87", text(R.id.praise_num_tv)); // at once, before the server answers
        idleUntil(() -> "86".equals(text(R.id.praise_num_tv)));
        assertEquals("服务端返回数据为空！点赞失败！", toast());
    }
}
