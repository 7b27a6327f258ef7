/*
 * Exercises player pieces on a plain FragmentActivity host, using the backend replacement only to
 * get a real episode play address. The Android player fragment is attached, given throwaway
 * controller, loading and seek views, and fed a URL. It is then driven by invoking by hand the
 * listeners the shadowed VideoView recorded. The options popup is driven with D-pad key presses
 * while a listener records each ratio or address it reports, and its saved ratio is read back from
 * shared preferences. The battery view is fed battery intents, and both adapters are bound to
 * ListViews whose rows are read back.
 */
package com.mivinex.itvision.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.foxykeep.datadroid.requestmanager.Request;
import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.data.model.Bitrate;
import com.mivinex.itvision.data.model.DramInfo;
import com.mivinex.itvision.data.model.MediaDetailItem;
import com.mivinex.itvision.ui.adapter.FullScreenSeriesDataAdapter;
import com.mivinex.itvision.ui.adapter.RecommendFragmentDataAdapter;
import com.mivinex.itvision.ui.view.BatteryView;
import com.mivinex.itvision.ui.view.MediaControlerPopupWindow;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Player parts no screen places yet: the platform-VideoView player fragment, the STB options popup
 * (aspect ratio and bitrate), the battery view and the two list adapters, on a plain host.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPartsTest extends BackendTestBase {

    /**
     * One host activity per test instance, already resumed by setup(), so fragments and views can
     * be attached at once.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /** Episodes of the series s01 as the detail request gives them. */
    private List<DramInfo.SubsetInfo> episodes() {
        // Logs in first. The detail request then runs through the backend, and its result bundle
        // holds the item under the request type as a string, "3".
        authenticate(null, null);
        Request request = new Request(3);
        request.put("moviesId", "s01");
        MediaDetailItem detail = (MediaDetailItem) run(request).data.getSerializable("3");
        // Takes the first set's episodes; tests use episode 0's play address, and the series
        // adapter shows the first two.
        return detail.getData().getSets().get(0).getSubset();
    }

    @Test
    public void androidPlayerPlaysFromTheScheduleAndHidesItsControlsAfterFiveSeconds() {
        VideoPlayerAndroidFragment player = new VideoPlayerAndroidFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, player).commit();
        // Runs the add at once, so the fragment's view, including android_videoview, exists before
        // the setters below are called.
        host.getSupportFragmentManager().executePendingTransactions();
        AppRunner.settle(50);
        View controls = new View(host);
        // Starts hidden, so the VISIBLE check after preparation shows that the player itself
        // revealed the controls.
        controls.setVisibility(View.GONE);
        ProgressBar loading = new ProgressBar(host);
        SeekBar seek = new SeekBar(host);
        TextView now = new TextView(host), total = new TextView(host);
        player.setMediaControllerView(controls);
        player.setLodingView(loading);
        player.setSeekBar(seek, now, total);
        final List<String> events = new ArrayList<String>();
        player.setVideoController(new VideoPlayerFragmentAbstract.VideoController() {
            public void onTouch(MotionEvent e) {
            }

            public void onPrepared(int duration) {
                events.add("prepared " + duration);
            }

            public void onCompletion() {
                events.add("completion");
            }

            public void onError() {
                events.add("error");
            }
        });

        String url = episodes().get(0).getPlayUrl();
        // Starts at 30000 ms; the getCurrentPosition check below shows the position is applied
        // once the video is prepared.
        player.setVideoUrl(url, 30000);
        VideoPlayerAndroidVideoView video = host.findViewById(R.id.android_videoview);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(url, shadowOf(video).getVideoPath());
        assertEquals(View.VISIBLE, loading.getVisibility());

        shadowOf(video).setDuration(120000);
        // The prepared callback is invoked by hand because the shadowed VideoView never prepares
        // on its own; the 120000 ms duration is set first so the player reads it.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        AppRunner.settle(50);
        assertTrue(player.videoIsPlaying());
        assertEquals(30000, player.getCurrentPosition());
        assertEquals(View.GONE, loading.getVisibility());
        // Progress is out of 1000: 30000 / 120000 = 0.25, giving 250. The same two values print as
        // 00:30 and 02:00.
        assertEquals(250, seek.getProgress());
        assertEquals("00:30 02:00", now.getText() + " " + total.getText());
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Full screen: the video view takes the whole player.
        View root = player.getRootView();
        assertEquals(root.getWidth(), video.getLayoutParams().width);
        assertEquals(root.getHeight(), video.getLayoutParams().height);
        // 4900 ms after preparation the controls are still shown; 200 ms more crosses the
        // five-second mark, and they are hidden.
        AppRunner.advance(4900);
        assertEquals(View.VISIBLE, controls.getVisibility());
        AppRunner.advance(200);
        assertEquals(View.GONE, controls.getVisibility());

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Completion moves the bar to its end, 1000.
        assertEquals(1000, seek.getProgress());
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        // Each callback reaches the VideoController once and in order, and onPrepared receives the
        // 120000 duration.
        assertEquals(Arrays.asList("prepared 120000", "completion", "error"), events);
    }

    @Test
    public void androidPlayerRefusesAnEmptyAddressAndANegativeSeek() {
        VideoPlayerAndroidFragment player = new VideoPlayerAndroidFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, player).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // An empty address only raises the toast and never reaches the video view, whose path
        // stays null.
        player.setVideoUrl("", 0);
        assertEquals("播放地址有误,无法播放！！！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf((android.widget.VideoView) host.findViewById(R.id.android_videoview)).getVideoPath());
        // A negative position is refused with a toast instead of a seek.
        player.onVideoseekTo(-1);
        assertEquals("无法快进(快退)!!!", ShadowToast.getTextOfLatestToast());
    }

    private static Bitrate bitrate(String name, String url) {
        Bitrate b = new Bitrate();
        b.formatName = name;
        b.playUrl = url;
        return b;
    }

    /**
     * Sends a full press, down then up, straight to the view, the way a remote key arrives.
     */
    private static void key(View view, int code) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void optionsPopupCyclesRatioAndBitrateAndKeepsTheRatio() {
        String url = episodes().get(0).getPlayUrl();
        // The three addresses differ, so each setVideoBirates call shows which entry was chosen.
        List<Bitrate> rates = Arrays.asList(bitrate("标清", url), bitrate("高清", url + "?hd"), bitrate("超清", url + "?uhd"));
        final List<String> calls = new ArrayList<String>();
        MediaControlerPopupWindow.OnMediaControlerListener listener = new MediaControlerPopupWindow.OnMediaControlerListener() {
            public void setVideoAspectRatio(String ratio) {
                calls.add(ratio);
            }

            public void setVideoBirates(String playUrl) {
                calls.add(playUrl);
            }
        };
        // Seeds the saved ratio so the popup opens on 16:9 instead of its default.
        ITVApplication.sharedPreferences.edit().putString("aspectRatio", "16:9").commit();
        // The current address matches the second entry, so the bitrate row opens on that entry's
        // name.
        MediaControlerPopupWindow popup = new MediaControlerPopupWindow(host, rates, url + "?hd", listener);
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        AppRunner.settle(50);
        View menu = popup.getContentView();
        TextView ratio = menu.findViewById(R.id.display_scale), rate = menu.findViewById(R.id.display_bitrates);
        assertEquals("16:9 高清", ratio.getText() + " " + rate.getText());

        // Right steps the ratio forward and wraps: 16:9 goes to 全屏, then to 4:3. Each step is
        // reported, and the last one is saved to preferences.
        key(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("4:3", ratio.getText());
        assertEquals("4:3", ITVApplication.sharedPreferences.getString("aspectRatio", null));
        // Down moves focus to the bitrate row. Right from the second entry goes to the third,
        // right again wraps to the first, and left wraps back to the third; each move reports that
        // entry's address.
        key(menu, KeyEvent.KEYCODE_DPAD_DOWN);
        key(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("标清", rate.getText());
        key(menu, KeyEvent.KEYCODE_DPAD_LEFT);
        // Up returns to the ratio row, where left from 4:3 goes back to 全屏.
        key(menu, KeyEvent.KEYCODE_DPAD_UP);
        key(menu, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("全屏 超清", ratio.getText() + " " + rate.getText());
        // Six calls in key order: two ratios, three addresses, then one ratio. Moving between rows
        // reports nothing.
        assertEquals(Arrays.asList("全屏", "4:3", url + "?uhd", url, url + "?uhd", "全屏"), calls);

        // A second popup reads the saved ratio, now 全屏. Because its address matches no entry, it
        // shows the original-rate label.
        MediaControlerPopupWindow again = new MediaControlerPopupWindow(host, rates, url + "?other", listener);
        assertEquals("全屏 原视频码率", ((TextView) again.getContentView().findViewById(R.id.display_scale)).getText()
                + " " + ((TextView) again.getContentView().findViewById(R.id.display_bitrates)).getText());
        // Back goes to the first popup's content and closes that popup.
        key(menu, KeyEvent.KEYCODE_BACK);
        assertFalse(popup.isShowing());
    }

    @Test
    public void optionsPopupWithoutBitratesKeepsTheOriginalRate() {
        final List<String> calls = new ArrayList<String>();
        // No bitrate list and an empty current address.
        MediaControlerPopupWindow popup = new MediaControlerPopupWindow(host, null, "", new MediaControlerPopupWindow.OnMediaControlerListener() {
            public void setVideoAspectRatio(String ratio) {
            }

            public void setVideoBirates(String playUrl) {
                calls.add(playUrl);
            }
        });
        View menu = popup.getContentView();
        // Left and right on the bitrate row have nothing to cycle through, so the label stays and
        // the listener is never called.
        key(menu, KeyEvent.KEYCODE_DPAD_DOWN);
        key(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(menu, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("原视频码率", ((TextView) menu.findViewById(R.id.display_bitrates)).getText());
        assertTrue(calls.isEmpty());
    }

    /**
     * Carries the two extras the battery view reads from a change broadcast.
     */
    private static Intent battery(int level, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        return intent;
    }

    /**
     * Settles first so a just-sent broadcast has been handled. It then joins the percentage text
     * of child 0 with the resource name of child 1's icon.
     */
    private String shows(BatteryView view) {
        AppRunner.settle(20);
        ImageView icon = (ImageView) view.getChildAt(1);
        return ((TextView) view.getChildAt(0)).getText() + " "
                + host.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void batteryViewShowsTheLevelInTenthsOrChargingQuarters() {
        // Sent sticky, before the view exists, so the first check shows the view picking up the
        // current 57% when it starts listening, with no further broadcast.
        host.sendStickyBroadcast(battery(57, BatteryManager.BATTERY_STATUS_DISCHARGING));
        BatteryView view = new BatteryView(host);
        host.setContentView(view);
        // Discharging icons go in tenths; the expected names fit level / 10 + 1 tenths, so 57
        // gives 60, 5 gives 10 and 20 gives 30.
        assertEquals("57% battery60", shows(view));
        host.sendBroadcast(battery(57, BatteryManager.BATTERY_STATUS_CHARGING));
        // Charging icons go in quarters: 57 / 25 + 1 = 3 quarters, shown as 75.
        assertEquals("57% battery_charging75", shows(view));
        host.sendBroadcast(battery(100, BatteryManager.BATTERY_STATUS_CHARGING));
        // At 100 the plain full icon is shown, whether the status is charging or full.
        assertEquals("100% battery100", shows(view));
        host.sendBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL));
        assertEquals("100% battery100", shows(view));
        host.sendBroadcast(battery(5, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("5% battery10", shows(view));
        // Plug-in and low-battery broadcasts only raise toasts.
        host.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        AppRunner.settle(20);
        assertEquals("已接通电源,正在充电!", ShadowToast.getTextOfLatestToast());
        host.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        AppRunner.settle(20);
        assertEquals("电池电量过低,请接通电源!", ShadowToast.getTextOfLatestToast());

        // While detached the view ignores broadcasts and keeps showing 5%; attached again, it
        // picks up the next broadcast.
        host.setContentView(new View(host));
        host.sendBroadcast(battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("5% battery10", shows(view));
        host.setContentView(view); // back on screen, as in a list or a pager
        host.sendBroadcast(battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("20% battery30", shows(view));
        // Leaves the view detached when the test ends.
        host.setContentView(new View(host));
    }

    @Test
    public void seriesListHighlightsTheChosenEpisodeAndRecommendationsShowTheirNames() {
        List<DramInfo.SubsetInfo> list = episodes();
        FullScreenSeriesDataAdapter series = new FullScreenSeriesDataAdapter(host, list);
        ListView view = new ListView(host);
        view.setAdapter(series);
        host.setContentView(view);
        // Marks episode 1 as chosen; the rows pick up the change only after notifyDataSetChanged
        // and a layout pass.
        series.clearOriginalSelection(1);
        series.notifyDataSetChanged();
        AppRunner.settle(50);
        TextView first = view.getChildAt(0).findViewById(R.id.video_detail_series_item_name);
        TextView second = view.getChildAt(1).findViewById(R.id.video_detail_series_item_name);
        assertEquals("第1集 第2集", first.getText() + " " + second.getText());
        assertEquals(Color.parseColor("#ffffff"), first.getCurrentTextColor());
        // The chosen row is orange and the other row white; choosing 0 below swaps the two
        // colours.
        assertEquals(Color.parseColor("#ff6501"), second.getCurrentTextColor());
        series.clearOriginalSelection(0);
        series.notifyDataSetChanged();
        AppRunner.settle(50);
        first = view.getChildAt(0).findViewById(R.id.video_detail_series_item_name);
        second = view.getChildAt(1).findViewById(R.id.video_detail_series_item_name);
        assertEquals(Color.parseColor("#ff6501"), first.getCurrentTextColor());
        assertEquals(Color.parseColor("#ffffff"), second.getCurrentTextColor());

        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (String name : new String[] {"疾风追击", "深海行动"}) {
            Map<String, String> row = new HashMap<String, String>();
            // The two keys each row map carries: a display name and a poster address served by the
            // test server.
            row.put("mMediaName", name);
            row.put("mMediaImage", server.baseUrl() + "img/poster/m01.png");
            rows.add(row);
        }
        ListView recommended = new ListView(host);
        recommended.setAdapter(new RecommendFragmentDataAdapter(host, rows));
        host.setContentView(recommended);
        AppRunner.settle(50);
        // Only the two names appear in the screen's text.
        assertEquals("疾风追击 | 深海行动 |", AppRunner.texts(host));
    }
}
