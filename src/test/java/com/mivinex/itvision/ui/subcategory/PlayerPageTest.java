/*
 * Opens PlayerPageActivity as a visitor with a channel number, name, stream address and time-shift
 * flag, and checks playback through the Vitamio VideoView. One test walks the controls in order: a
 * touch shows the top bar, which hides again later, play toggles, aspect and orientation buttons
 * cycle, a left-side drag raises brightness, a battery broadcast updates its label and the pause
 * broadcast stops playback. Other tests check the guide per date and time-shift refusal for a
 * source or player lacking it. They also cover seeking on ch02 and an empty address closing the
 * screen.
 */
package com.mivinex.itvision.ui.subcategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import io.vov.vitamio.widget.VideoView;

/**
 * PlayerPageActivity: the channel plays in VideoPlayerVitamioFragment with its control bars,
 * battery and the EPG by date; screen-off or the app's pause broadcast pauses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlayerPageTest extends BackendTestBase {

    /**
     * channelInfo.supportTimeShift is an int flag; the tests pass 0 for a channel without time
     * shift and 1 for one with it.
     */
    private PlayerPageActivity open(String channelNo, String url, int supportTimeShift) {
        authenticate(null, null);
        Intent intent = new Intent(context, PlayerPageActivity.class);
        intent.putExtra("channelNo", channelNo);
        intent.putExtra("channelName", "新闻综合");
        intent.putExtra("channelUrl", url);
        intent.putExtra("channelInfo.supportTimeShift", supportTimeShift);
        PlayerPageActivity screen = AppRunner.launch(PlayerPageActivity.class, intent);
        AppRunner.settle(800);
        return screen;
    }

    private static VideoView video(PlayerPageActivity screen) {
        return screen.findViewById(R.id.vitamio_videoview);
    }

    @Test
    public void channelPlaysWithItsControlsBatteryAndGuide() {
        String url = server.baseUrl() + "live/ch01.m3u8";
        // System brightness set to 200 of 255 gives the drag a starting point of 200/255, about
        // 0.784.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        PlayerPageActivity screen = open("ch01", url, 0);
        // The VideoView must have been given exactly the address from the channelUrl extra.
        assertEquals(url, shadowOf(video(screen)).getVideoURIString());
        assertTrue(video(screen).isPlaying());
        String shown = AppRunner.texts(screen);
        assertTrue(shown, shown.contains("06:00 | 早间新闻"));

        View top = screen.findViewById(R.id.play_top_layout);
        // The top bar starts hidden; a touch on the controller layout shows it with the channel
        // name from the intent.
        assertEquals(View.GONE, top.getVisibility());
        screen.findViewById(R.id.media_controller_layout).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals("新闻综合", ((TextView) screen.findViewById(R.id.play_name)).getText().toString());
        // Advancing the clock 4100 ms hides the bar again with no further touch.
        AppRunner.advance(4100);
        assertEquals(View.GONE, top.getVisibility());

        screen.findViewById(R.id.play_play).performClick();
        assertFalse(video(screen).isPlaying());
        screen.findViewById(R.id.play_play).performClick();
        assertTrue(video(screen).isPlaying());

        TextView aspect = screen.findViewById(R.id.play_video_layout_set);
        // Each tap cycles the aspect label; the first shows 原始 and the next 4 : 3.
        aspect.performClick();
        assertEquals("原始", aspect.getText().toString());
        aspect.performClick();
        assertEquals("4 : 3", aspect.getText().toString());
        // The switch button alternates the requested orientation: the first tap asks for portrait,
        // the second for landscape.
        screen.findViewById(R.id.play_switchscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        screen.findViewById(R.id.play_switchscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

        AppRunner.drag(video(screen), 30, 180, 30, 20); // up on the left: brighter than the system's 200 of 255
        assertTrue(screen.getWindow().getAttributes().screenBrightness > 0.78f);

        // The battery receiver reads the level extra, so a level of 57 shows as 57%.
        screen.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        AppRunner.settle(100);
        assertEquals("57%", ((TextView) screen.findViewById(R.id.system_battery_text)).getText().toString());

        // Broadcasting the app's own pause action must stop playback.
        screen.sendBroadcast(new Intent("com.mivinex.itvision.video.pause"));
        AppRunner.settle(100);
        assertFalse(video(screen).isPlaying());
    }

    @Test
    public void guideShowsEitherTheProgrammesOfTheDateOrThatItHasNone() {
        PlayerPageActivity screen = open("ch02", server.baseUrl() + "live/ch02.m3u8", 0);
        RadioGroup dates = screen.findViewById(R.id.live_fragment_title_radio_group);
        // the first load's list (today, before any date is checked) already takes taps
        assertNotNull(((ListView) screen.findViewById(R.id.live_fragment_content_listview)).getOnItemClickListener());
        dates.getChildAt(4).performClick(); // two days ago: no programmes
        AppRunner.settle(300);
        // For a date without programmes the list is hidden and 暂无节目单 is shown in its place.
        assertEquals(View.GONE, screen.findViewById(R.id.live_fragment_content_listview).getVisibility());
        assertTrue(AppRunner.texts(screen).contains("暂无节目单"));
        // Child 5 is a date with programmes; choosing it must show them and remove the empty
        // message.
        dates.getChildAt(5).performClick();
        AppRunner.settle(300);
        String shown = AppRunner.texts(screen);
        assertTrue(shown, shown.contains("07:00 | 财经早班车") && !shown.contains("暂无节目单"));

        ListView list = screen.findViewById(R.id.live_fragment_content_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppRunner.settle(300);
        // Tapping the 07:00 programme switches the stream to an address ending in /0700.m3u8, and
        // its label gains the hint to tap again for full screen.
        assertTrue(shadowOf(video(screen)).getVideoURIString().endsWith("/0700.m3u8"));
        assertTrue(AppRunner.texts(screen).contains("财经早班车      (再次点击全屏)"));
    }

    @Test
    public void timeShiftIsRefusedWhereTheSourceOrThePlayerLacksIt() {
        PlayerPageActivity noShift = open("ch01", server.baseUrl() + "live/ch01.m3u8", 0);
        SeekBar bar = noShift.findViewById(R.id.player_controller_seekbar);
        // Starting a drag on the seek bar triggers the time-shift check; with flag 0 it toasts and
        // disables the bar.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        assertEquals("当前节目不支持时移", ShadowToast.getTextOfLatestToast());
        assertFalse(bar.isEnabled());

        // ch01 with flag 1 gets past the first refusal but is refused with the other toast
        // instead.
        PlayerPageActivity noWindow = open("ch01", server.baseUrl() + "live/ch01.m3u8", 1);
        SeekBar noWindowBar = noWindow.findViewById(R.id.player_controller_seekbar);
        shadowOf(noWindowBar).getOnSeekBarChangeListener().onStartTrackingTouch(noWindowBar);
        assertEquals("当前设备不支持时移", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeShiftChannelSeeksWithinItsWindow() {
        PlayerPageActivity screen = open("ch02", server.baseUrl() + "live/ch02.m3u8", 1);
        SeekBar bar = screen.findViewById(R.id.player_controller_seekbar);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        // Releasing at a quarter of the bar's range seeks to the same fraction of ch02's window:
        // 120 min / 4 = 30 min = 1,800,000 ms.
        bar.setProgress(bar.getMax() / 4);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(bar.isEnabled());
        assertEquals(30 * 60000, video(screen).getCurrentPosition()); // a quarter of its two-hour window
    }

    @Test
    public void emptyAddressSaysSoAndCloses() {
        // An empty channelUrl toasts 地址为空 and leaves the screen finishing right after launch.
        PlayerPageActivity screen = open("ch01", "", 0);
        assertEquals("地址为空", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
