/*
 * Robolectric tests for LivePlayerActivityPhone on a 360x640 dp portrait screen, opened with the
 * same extras the channel list passes. open() keeps the activity controller so tests can rotate or
 * recreate the screen, and it stores the current activity in player for the small finders. The
 * guide is a ViewPager with one FragmentProgramListPhone per day, seven tabs from six days ago to
 * today. The tests cover playback controls, battery display, orientation changes, guide paging,
 * empty days and look-back playback of past programmes. The video's state and URL are read through
 * Robolectric's VideoView shadow.
 */
package com.mivinex.itvision.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.BatteryManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.fragment.FragmentProgramListPhone;
import com.mivinex.itvision.ui.homepage.EmptyDataFragment;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.viewpagerindicator.ScrollableTabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import io.vov.vitamio.widget.VideoView;

/**
 * LivePlayerActivityPhone: the channel plays with its controller, and the guide under it pages the
 * week by day; a past programme plays on a tap and goes full screen on a second tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LivePlayerTest extends BackendTestBase {

    /**
     * Kept for configurationChange and recreate; player must be reread from it after a recreate.
     */
    private ActivityController<LivePlayerActivityPhone> controller;
    private LivePlayerActivityPhone player;

    /** Opens the player with the extras FragmentLiveListPhone puts, and lets the guide load. */
    private void open(String channelNo, String channelName) {
        authenticate(null, null);
        Intent intent = new Intent(context, LivePlayerActivityPhone.class);
        intent.putExtra("channelNo", channelNo);
        intent.putExtra("channelName", channelName);
        // The stream URL is built on the test server's base address, as the channel list builds
        // it.
        intent.putExtra("channelUrl", server.baseUrl() + "live/" + channelNo + ".m3u8");
        controller = Robolectric.buildActivity(LivePlayerActivityPhone.class, intent).setup();
        player = controller.get();
        AppRunner.settle(1000);
    }

    private VideoView video() {
        return (VideoView) player.findViewById(R.id.videoView_Vitamio);
    }

    private String playing() {
        return shadowOf(video()).getVideoURIString();
    }

    private View find(int id) {
        return player.findViewById(id);
    }

    /** The guide page of the given day (it must be the current page or next to it). */
    private Fragment page(int day) {
        ViewPager pager = (ViewPager) find(R.id.viewPager);
        // instantiateItem returns the fragment the pager already holds for that position, so only
        // pages it has kept can be read this way.
        return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, day);
    }

    private ListView rows(int day) {
        return (ListView) page(day).getView().findViewById(R.id.listView);
    }

    private static String daysAgo(int days) {
        // Gives the ISO form yyyy-MM-dd of the local date, which matches both the guide's tab
        // labels and the look-back URLs.
        return LocalDate.now().minusDays(days).toString();
    }

    @Test
    public void channelPlaysWithItsControllerBatteryAndToasts() {
        // Sets a system brightness of 200 of 255, about 0.784 as a window fraction, which the
        // later drag must raise.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        open("ch01", "新闻综合");
        assertEquals(server.baseUrl() + "live/ch01.m3u8", playing());
        assertTrue(video().isPlaying());
        assertEquals(View.GONE, find(R.id.video_loading).getVisibility());
        assertEquals("新闻综合", ((TextView) find(R.id.play_name)).getText().toString());

        // The play button toggles between pause and playing.
        find(R.id.play_play).performClick();
        assertFalse(video().isPlaying());
        find(R.id.play_play).performClick();
        assertTrue(video().isPlaying());

        TextView ratio = (TextView) find(R.id.play_switchVideoDisplay);
        assertEquals("全屏", ratio.getText().toString());
        // The first click changes the ratio label and sizes the video to 4:3 from its height,
        // truncated to int: a height of 300 gives a width of 400.
        ratio.performClick();
        assertEquals("4:3", ratio.getText().toString());
        ViewGroup.LayoutParams lp = video().getLayoutParams();
        assertEquals((int) (lp.height * 4f / 3f), lp.width);

        // The first child of the controller layout takes the touches; one tap hides the top and
        // bottom bars and a second tap shows them again.
        View overlay = ((ViewGroup) find(R.id.videoViewControllerLayout)).getChildAt(0);
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 180, 100, 0));
        assertEquals(View.GONE, find(R.id.play_top_layout).getVisibility());
        assertEquals(View.GONE, find(R.id.play_buttom_layout).getVisibility());
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 180, 100, 0));
        assertEquals(View.VISIBLE, find(R.id.play_top_layout).getVisibility());
        AppRunner.drag(video(), 30, 180, 30, 20); // up on the left: brighter than the system's 200 of 255
        assertTrue(player.getWindow().getAttributes().screenBrightness > 0.78f);
        // The gesture's info panel is hidden again once the drag ends.
        assertEquals(View.GONE, find(R.id.video_toastinfo).getVisibility());

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra("level", 57);
        player.sendBroadcast(battery);
        AppRunner.settle(100);
        // A level of 57 shows as 57% with the battery60 icon; adding the charging status switches
        // the icon to battery_charging75.
        assertEquals("57%", ((TextView) find(R.id.system_battery_text)).getText().toString());
        assertEquals(R.drawable.battery60,
                shadowOf(((ImageButton) find(R.id.system_battery_image)).getDrawable()).getCreatedFromResId());
        player.sendBroadcast(battery.putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        AppRunner.settle(100);
        assertEquals(R.drawable.battery_charging75,
                shadowOf(((ImageButton) find(R.id.system_battery_image)).getDrawable()).getCreatedFromResId());

        // The listeners are called directly through the shadow; completion and error each show
        // their own toast.
        shadowOf(video()).getOnCompletionListener().onCompletion(null);
        assertEquals("播放器播放完成！", ShadowToast.getTextOfLatestToast());
        shadowOf(video()).getOnErrorListener().onError(null, 1, 0);
        assertEquals("播放器播放出错啦！", ShadowToast.getTextOfLatestToast());

        find(R.id.play_back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void rotationGoesFullScreenInPlaceAndBackReturnsToPortrait() {
        open("ch01", "新闻综合");
        // The switch button only requests landscape; the test then applies the landscape
        // configuration itself.
        find(R.id.play_switchscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The same activity instance survives the change, so the screen handles rotation in place
        // and the video keeps playing.
        assertSame(player, controller.get());
        assertTrue(video().isPlaying());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, find(R.id.playerLayout).getLayoutParams().height);
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // In landscape, back returns to portrait and does not finish the screen.
        find(R.id.play_back).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        View layout = find(R.id.playerLayout);
        // Back in portrait, the player is sized 16:9 from the screen width: 720 px wide gives 405
        // px high.
        assertEquals(player.getResources().getDisplayMetrics().widthPixels * 9 / 16, layout.getLayoutParams().height);
        assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void recreatedScreenKeepsOneSetOfGuidePages() {
        open("ch01", "新闻综合");
        // Counts the guide fragments before and after a recreate; equal counts mean the restored
        // pages are not added a second time.
        int pages = AppRunner.fragments(player.getSupportFragmentManager(), FragmentProgramListPhone.class);
        assertTrue(pages > 0);
        controller.recreate();
        player = controller.get();
        AppRunner.settle(1000);
        assertEquals(pages, AppRunner.fragments(player.getSupportFragmentManager(), FragmentProgramListPhone.class));
    }

    @Test
    public void guideHasATabPerDayAndAnEmptyDayShowsOnItsOwnPage() {
        open("ch02", "财经频道");
        ViewGroup tabs = (ViewGroup) ((ScrollableTabPageIndicator) find(R.id.viewIndicator)).getChildAt(0);
        // Seven tabs, labelled from six days ago on the left to today on the right.
        assertEquals(7, tabs.getChildCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(daysAgo(6 - i), ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // Page 6 is today, with four programmes for this channel.
        assertEquals(4, rows(6).getAdapter().getCount());

        tabs.getChildAt(4).performClick();
        AppRunner.settle(1000);
        assertEquals(4, ((ViewPager) find(R.id.viewPager)).getCurrentItem());
        // Day 4 has no programmes, so its page shows EmptyDataFragment and hides its list, while
        // the neighbouring day 3 shows its four rows and no empty fragment.
        Fragment empty = page(4).getChildFragmentManager().findFragmentById(R.id.pull_torefresh_view);
        assertTrue(empty instanceof EmptyDataFragment);
        assertEquals(View.GONE, rows(4).getVisibility());
        assertNull(page(3).getChildFragmentManager().findFragmentById(R.id.pull_torefresh_view));
        assertEquals(View.VISIBLE, rows(3).getVisibility());
        assertEquals(4, rows(3).getAdapter().getCount());
    }

    @Test
    public void tappingAPastProgrammePlaysItAndASecondTapGoesFullScreen() {
        open("ch01", "新闻综合");
        ListView rows = rows(5);
        // Page 5 is yesterday; its row 1 shows the look-back mark.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.tv_back_log).getVisibility());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        AppRunner.settle(200);
        // A past programme plays from a URL made of the channel, the day and the start time.
        assertEquals(server.baseUrl() + "live/ch01/" + daysAgo(1) + "/0800.m3u8", playing());
        assertTrue(video().isPlaying());
        TextView name = (TextView) rows.getChildAt(1).findViewById(R.id.tv_back_name);
        // The playing row gets a second-tap hint and yellow text, while row 0 keeps its plain
        // name.
        assertEquals("新闻直播间      (再次点击全屏)", name.getText().toString());
        assertEquals(Color.YELLOW, name.getCurrentTextColor());
        assertEquals("早间新闻", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_back_name)).getText().toString());

        // A second tap on the playing row requests landscape.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void guideOpensOnTodayWhoseProgrammesHaveNoLookBackAndATapKeepsTheChannelPlaying() {
        open("ch01", "新闻综合");
        // The guide opens on page 6, today, with its tab selected.
        assertEquals(6, ((ViewPager) find(R.id.viewPager)).getCurrentItem());
        assertTrue(((ViewGroup) ((ScrollableTabPageIndicator) find(R.id.viewIndicator)).getChildAt(0)).getChildAt(6).isSelected());
        ListView rows = rows(6);
        // Today's rows hide the look-back mark, and a tap keeps the live stream without changing
        // orientation.
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.tv_back_log).getVisibility());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AppRunner.settle(200);
        assertEquals(server.baseUrl() + "live/ch01.m3u8", playing());
        assertEquals("早间新闻", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_back_name)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, player.getRequestedOrientation());
    }

    @Test
    public void unreachableGuideShowsTheErrorWhileTheChannelPlays() {
        authenticate(null, null);
        // The channel URL is taken before the server address is broken, so the stream still points
        // to the test server while the guide request fails.
        String channel = server.baseUrl() + "live/ch01.m3u8";
        Utility.setUrl("server_url", "http://127.0.0.1:1/");
        Intent intent = new Intent(context, LivePlayerActivityPhone.class);
        intent.putExtra("channelNo", "ch01");
        intent.putExtra("channelName", "新闻综合");
        intent.putExtra("channelUrl", channel);
        player = Robolectric.buildActivity(LivePlayerActivityPhone.class, intent).setup().get();
        AppRunner.settle(1000);
        assertTrue(video().isPlaying());
        String shown = AppRunner.texts(player);
        assertTrue(shown, shown.contains(context.getString(R.string.tips_network_connect_error)));
        // With the guide failed, the pager never gets an adapter and the error text is shown in
        // its place.
        assertNull(((ViewPager) find(R.id.viewPager)).getAdapter());
    }
}
