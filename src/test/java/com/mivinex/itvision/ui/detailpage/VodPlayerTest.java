/*
 * Opens VodPlayerActivityPhone with a content id and content type 10 against the backend
 * replacement, then checks what the screen shows, plays and stores. The package-visible helpers
 * open, state, playing and stateShown let VodAccessPathTest read the screen the same way. playing
 * returns null both when there is no VideoView and when it is paused, so one assertNull covers
 * both. Tests that need lifecycle steps such as newIntent, a configuration change or destroy build
 * an ActivityController instead of calling open. rows and the history test read the local SQL
 * store through SQLDataOperationMethod.searchData.
 */
package com.mivinex.itvision.ui.detailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.fragment.FragmentVitamioPlayer;
import com.mivinex.itvision.provider.SQLDataBase;
import com.mivinex.itvision.provider.SQLDataItemModel;
import com.mivinex.itvision.provider.SQLDataOperationMethod;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import io.vov.vitamio.widget.VideoView;

/**
 * The VOD player screen, started by its intent: access state and play list, detail tabs, praise
 * and favourite bar, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VodPlayerTest extends BackendTestBase {

    static Intent vodIntent(String contentId) {
        // Every screen here uses content type "10"; only the content id changes.
        return new Intent().putExtra("contentId", contentId).putExtra("contentType", "10");
    }

    static VodPlayerActivityPhone open(String contentId) {
        VodPlayerActivityPhone vod = AppRunner.launch(VodPlayerActivityPhone.class, vodIntent(contentId));
        // 1500 ms is the settle used after every open and every controller setup in these tests.
        AppRunner.settle(1500);
        return vod;
    }

    static String state(Activity vod) {
        return ((TextView) vod.findViewById(R.id.toast_info)).getText().toString();
    }

    static VideoView player(Activity vod) {
        return (VideoView) vod.findViewById(R.id.videoView_Vitamio);
    }

    static String playing(Activity vod) {
        VideoView player = player(vod);
        // A VideoView that exists but is paused counts as not playing. Otherwise the shadow's
        // recorded URI string is returned.
        return player == null || !player.isPlaying() ? null : shadowOf(player).getVideoURIString();
    }

    static boolean stateShown(Activity vod) {
        // AppRunner.shown gives null when toast_info is not on screen, so a film that plays gives
        // false.
        return AppRunner.shown(vod, R.id.toast_info) != null;
    }

    /** Taps the detail tab with that title and lets the pager scroll to it. */
    private static void tab(Activity vod, String title) {
        // The first child of viewIndicator holds one TextView per tab. Every tab whose text equals
        // title is clicked, and none is clicked if nothing matches.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) vod.findViewById(R.id.viewIndicator)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        AppRunner.settle(1000);
        // Drawing after the settle lays out the page just scrolled to, so its views can be read.
        AppRunner.draw(vod);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // The view, position and id all come from the same index, so the id passed equals the
        // position.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private int rows(int type, String dataId) {
        // Every row of the type is read, and only rows whose DATAID equals dataId are counted. So
        // 0 means absent and more than 1 would be a duplicate.
        Cursor cursor = SQLDataOperationMethod.searchData(context, type, null);
        int count = 0;
        while (cursor.moveToNext()) {
            if (dataId.equals(cursor.getString(cursor.getColumnIndex(SQLDataBase.Enum.DATAID)))) {
                count++;
            }
        }
        cursor.close();
        return count;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void freeFilmPlaysItsFirstAddressWithTheVodController() throws Exception {
        authenticate(null, null);
        VodPlayerActivityPhone vod = open("m01");
        AppRunner.screenshot(vod, new File("target/screens/vod_m01.png"));
        // Texts are joined with " | ", so this checks the order: back, play, 00:00, duration
        // 01:52:00, two full-screen labels, then m01's praise count (120).
        assertTrue(AppRunner.texts(vod).startsWith("返回 | 播放 | 00:00 | 01:52:00 | 全屏 | 全屏 | (120)"));
        assertFalse(stateShown(vod));
        assertEquals(server.baseUrl() + "media/m01/1.m3u8", playing(vod));

        // The first tap on play_play pauses, so playing gives null; the second tap resumes.
        vod.findViewById(R.id.play_play).performClick();
        assertNull(playing(vod));
        vod.findViewById(R.id.play_play).performClick();
        assertTrue(playing(vod) != null);

        TextView aspect = (TextView) vod.findViewById(R.id.play_switchVideoDisplay);
        aspect.performClick();
        // One tap switches the display to 4:3, which the fragment records as videoDisplayLayout 1.
        assertEquals("4:3", aspect.getText().toString());
        FragmentVitamioPlayer fragment = (FragmentVitamioPlayer) vod.getSupportFragmentManager()
                .findFragmentById(R.id.videoViewLayout);
        assertEquals(1, fragment.videoDisplayLayout);

        // Positions are in milliseconds: 60000 places playback at one minute.
        vod.onSeekToPosition(60000);
        assertEquals(60000, player(vod).getCurrentPosition());

        // The battery text is the broadcast level with a percent sign: level 80 gives "80%".
        vod.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
                .putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        AppRunner.settle(100);
        assertEquals("80%", ((TextView) vod.findViewById(R.id.system_battery_text)).getText().toString());

        vod.findViewById(R.id.play_switchscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, vod.getRequestedOrientation());
    }

    @Test
    public void seriesTabsShowEpisodesDetailsAndRecommendations() throws Exception {
        authenticate(null, null);
        VodPlayerActivityPhone vod = open("s01");
        AppRunner.screenshot(vod, new File("target/screens/vod_s01.png"));
        String shown = AppRunner.texts(vod);
        // s01 puts the episode tab before details and recommendations, and lists its episodes as 1
        // to 6.
        assertTrue(shown, shown.contains("(320) | 剧集 | 详情 | 推荐 | 1 | 2 | 3 | 4 | 5 | 6"));

        GridView episodes = AppRunner.shown(vod, R.id.video_detail_series_gridview);
        // Position 2 is the third episode: it plays s01/3.m3u8 and sets the play name to 第3集.
        clickItem(episodes, 2);
        AppRunner.settle(300);
        assertEquals(server.baseUrl() + "media/s01/3.m3u8", playing(vod));
        assertEquals("第3集", ((TextView) vod.findViewById(R.id.play_name)).getText().toString());
        // Only the chosen episode takes color_0745a7; the first item keeps another colour.
        int selected = vod.getResources().getColor(R.color.color_0745a7);
        assertEquals(selected, ((TextView) episodes.getChildAt(2).findViewById(R.id.video_detail_series_item_text)).getCurrentTextColor());
        assertFalse(selected == ((TextView) episodes.getChildAt(0).findViewById(R.id.video_detail_series_item_text)).getCurrentTextColor());

        tab(vod, "详情");
        shown = AppRunner.texts(vod);
        assertTrue(shown, shown.contains("青春合租记 | 导演： | "));

        tab(vod, "推荐");
        GridView recommended = AppRunner.shown(vod, R.id.gridView);
        assertTrue(recommended.getChildCount() > 0);
        // A recommended item starts DetailPlayerActivity with a non-empty contentId.
        clickItem(recommended, 0);
        Intent next = AppRunner.nextStarted();
        assertEquals(DetailPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getStringExtra("contentId").isEmpty());
    }

    @Test
    public void praiseCountsOnceAndFavouriteIsSavedThenRemoved() {
        authenticate(null, null);
        VodPlayerActivityPhone vod = open("m02");
        // m02 starts at (86), as the new-intent test shows, so one praise gives (87). A second tap
        // is refused with a toast.
        vod.findViewById(R.id.praise_imagebutton).performClick();
        AppRunner.settle(1000);
        assertEquals("(87)", ((TextView) vod.findViewById(R.id.praise_number_textview)).getText().toString());
        vod.findViewById(R.id.praise_imagebutton).performClick();
        assertEquals("您已经点过赞", ShadowToast.getTextOfLatestToast());

        // The collect button toggles: the first tap saves one TYPE_COLLECTION row for m02, and the
        // second removes it.
        vod.findViewById(R.id.collect_imagebutton).performClick();
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(SQLDataItemModel.TYPE_COLLECTION, "m02"));
        vod.findViewById(R.id.collect_imagebutton).performClick();
        assertEquals("取消收藏！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(SQLDataItemModel.TYPE_COLLECTION, "m02"));
    }

    @Test
    public void thePositionIsSavedOnLeaving() {
        authenticate(null, null);
        ActivityController<VodPlayerActivityPhone> screen =
                Robolectric.buildActivity(VodPlayerActivityPhone.class, vodIntent("m04")).setup();
        AppRunner.settle(1500);
        SeekBar bar = screen.get().findViewById(R.id.player_seekbar);
        bar.setProgress(90000);
        // setProgress is not a user drag, so the stop-tracking callback is called by hand. Its
        // 90000 ms progress becomes the saved PLAYPOSITION.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        AppRunner.settle(1200);
        // The history is read only after the full pause, stop and destroy sequence.
        screen.pause().stop().destroy();
        Cursor cursor = SQLDataOperationMethod.searchData(context, SQLDataItemModel.TYPE_HISTORY, null);
        // Only the first history row is checked; it must hold m04, its title and position 90000.
        assertTrue(cursor.moveToNext());
        assertEquals("m04", cursor.getString(cursor.getColumnIndex(SQLDataBase.Enum.DATAID)));
        assertEquals("边境线", cursor.getString(cursor.getColumnIndex(SQLDataBase.Enum.TITLE)));
        assertEquals(90000, cursor.getInt(cursor.getColumnIndex(SQLDataBase.Enum.PLAYPOSITION)));
        cursor.close();
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void visitorsUnknownTitlesAndEmptyPlayListsGetAMessageAndNoPlayer() {
        authenticate(null, null);
        // A paid film for a visitor, an unknown id and an empty play list each show a state text,
        // and none of them plays.
        VodPlayerActivityPhone paid = open("m05");
        assertEquals("会员登录", state(paid));
        assertNull(playing(paid));

        VodPlayerActivityPhone unknown = open("m99");
        assertEquals("影片不存在或已下线", state(unknown));
        // Tapping the state of an unknown title starts no screen.
        unknown.findViewById(R.id.toast_info).performClick();
        assertNull(shadowOf(unknown).getNextStartedActivity());

        // emptyPlayList is set before open, so the screen's first request already meets the empty
        // list.
        server.emptyPlayList("m06");
        VodPlayerActivityPhone unreleased = open("m06");
        assertEquals("获取播放清单列表对象失败", state(unreleased));
        assertNull(playing(unreleased));
    }

    @Test
    public void aFilmWithoutSetsHasNoEpisodeTabAndANewIntentLoadsAnotherTitle() {
        authenticate(null, null);
        ActivityController<VodPlayerActivityPhone> screen =
                Robolectric.buildActivity(VodPlayerActivityPhone.class, vodIntent("m01")).setup();
        AppRunner.settle(1500);
        VodPlayerActivityPhone vod = screen.get();
        String shown = AppRunner.texts(vod);
        // A film without sets shows details and recommendations right after its praise count, with
        // no episode tab.
        assertTrue(shown, shown.contains("(120) | 详情 | 推荐 | 疾风追击"));
        assertFalse(shown, shown.contains("剧集"));

        // newIntent reuses the same activity. The texts switch to m02 with (86), m02 plays, and
        // exactly one VideoDetailActivityFragment remains, so the fragment for m01 is not kept
        // beside it.
        screen.newIntent(vodIntent("m02"));
        AppRunner.settle(1500);
        shown = AppRunner.texts(vod);
        assertTrue(shown, shown.contains("(86) | 详情 | 推荐 | 深海行动"));
        assertEquals(server.baseUrl() + "media/m02/1.m3u8", playing(vod));
        assertEquals(1, AppRunner.fragments(vod.getSupportFragmentManager(), VideoDetailActivityFragment.class));
    }

    @Test
    public void rotatingKeepsTheScreenFillsItAndBackReturnsToPortrait() {
        authenticate(null, null);
        ActivityController<VodPlayerActivityPhone> screen =
                Robolectric.buildActivity(VodPlayerActivityPhone.class, vodIntent("m01")).setup();
        AppRunner.settle(1500);
        VodPlayerActivityPhone vod = screen.get();
        // The qualifiers switch to landscape before the change is sent, so resources resolve as
        // landscape.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(new android.content.res.Configuration(vod.getResources().getConfiguration()));
        AppRunner.settle(500);
        // The same instance after the change shows the activity handled the rotation itself
        // instead of being recreated.
        assertTrue(vod == screen.get());
        View player = vod.findViewById(R.id.playerLayout);
        // In landscape the player layout is as tall as the content view.
        assertEquals(vod.findViewById(android.R.id.content).getHeight(), player.getHeight());
        assertTrue(playing(vod) != null);

        // In landscape, play_back requests portrait and leaves the screen open instead of
        // finishing it.
        vod.findViewById(R.id.play_back).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, vod.getRequestedOrientation());
        assertFalse(vod.isFinishing());
    }
}
