/*
 * Robolectric tests for the live TV column: opening it lists the server's channels by name, a
 * channel with an address starts LivePlayerActivityPhone with its number, name and stream URL, a
 * channel without one only shows a toast, and an unreachable server shows the connection error
 * with no list.
 */
package com.mivinex.itvision.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.ui.subcategory.CategoryXActivityPhone;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The "LiveTV" column: CategoryXActivityPhone sends request 16 and lists the channels in
 * FragmentLiveListPhone; a channel opens the live player.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelListTest extends BackendTestBase {

    /** The "直播" column as Utility.intoStyleListPage opens it from the category tab. */
    private Activity openLiveColumn() {
        // These extras match what Utility.intoStyleListPage passes for the live column;
        // contentType "LiveTV" selects the channel list.
        Intent intent = new Intent(context, CategoryXActivityPhone.class);
        intent.putExtra("contentType", "LiveTV");
        intent.putExtra("showType", "horizontal");
        intent.putExtra("content", "30");
        intent.putExtra("categoryName", "直播");
        intent.putExtra("screen", "0");
        return AppRunner.launch(CategoryXActivityPhone.class, intent);
    }

    @Test
    public void liveColumnListsChannelsAndOpensThePlayerOnlyForAChannelWithAnAddress() throws Exception {
        authenticate(null, null);
        Activity screen = openLiveColumn();
        AppRunner.settle(1000);
        // The whole visible text must match exactly: the title, then the four channels in server
        // order.
        assertEquals("直播 | 新闻综合 | 财经频道 | 体育频道 | 电影频道 |", AppRunner.texts(screen));

        ListView list = (ListView) screen.findViewById(R.id.listView);
        // Row 3 has no address, so the click only shows a toast and no activity is started.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals("地址为空", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent player = AppRunner.nextStarted();
        assertEquals(LivePlayerActivityPhone.class.getName(), player.getComponent().getClassName());
        // The player gets the channel number, name and a stream URL built from the test server's
        // base address.
        assertEquals("ch01", player.getStringExtra("channelNo"));
        assertEquals("新闻综合", player.getStringExtra("channelName"));
        assertEquals(server.baseUrl() + "live/ch01.m3u8", player.getStringExtra("channelUrl"));
    }

    @Test
    public void unreachableServerShowsTheConnectionErrorInsteadOfChannels() throws Exception {
        authenticate(null, null);
        // The address is broken before launch, so the channel request fails and the error panel
        // replaces the list.
        Utility.setUrl("server_url", "http://127.0.0.1:1/");
        Activity screen = openLiveColumn();
        AppRunner.settle(1000);
        String shown = AppRunner.texts(screen);
        assertTrue(shown, shown.contains(context.getString(R.string.tips_network_connect_error)));
        assertNull(screen.findViewById(R.id.listView));
    }
}
