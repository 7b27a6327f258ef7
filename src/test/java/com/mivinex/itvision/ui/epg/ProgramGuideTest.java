/*
 * Opens ProgramGuideActivity as a visitor for a channel id, name and icon URL on the test server,
 * then checks the day pager and the programme list on the current page. The pager has 15 pages and
 * opens on index 7, so pages 6 and 8 are the neighbouring days. shownRows counts the entries of
 * the list AppRunner finds shown. open also supplies the intent from which the recreation test
 * builds its own controller.
 */
package com.mivinex.itvision.ui.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * ProgramGuideActivity: the channel in the title, 15 day tabs with today in the middle, and each
 * day page listing that day's programmes (request 18).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProgramGuideTest extends BackendTestBase {

    private ProgramGuideActivity open(String channelId, String name) {
        authenticate(null, null);
        Intent intent = new Intent(context, ProgramGuideActivity.class);
        intent.putExtra(ProgramGuideActivity.CHANNEL_ID, channelId);
        intent.putExtra(ProgramGuideActivity.CHANNEL_NAME, name);
        // The icon URL is built from the channel id under img/channel on the test server.
        intent.putExtra(ProgramGuideActivity.CHANNEL_ICON_URL, server.baseUrl() + "img/channel/" + channelId + ".png");
        ProgramGuideActivity screen = AppRunner.launch(ProgramGuideActivity.class, intent);
        AppRunner.settle(800);
        return screen;
    }

    /** The programme list on screen. */
    private static int shownRows(ProgramGuideActivity screen) {
        ListView list = AppRunner.shown(screen, R.id.listView);
        // This counts adapter entries, not child views, so the result does not depend on how many
        // rows fit the w360dp-h640dp screen.
        return list.getAdapter().getCount();
    }

    @Test
    public void guideOpensOnTodayAndEachDayShowsItsProgrammes() {
        ProgramGuideActivity screen = open("ch01", "新闻综合");
        ViewPager pager = screen.findViewById(R.id.pager);
        // 15 pages with current item 7 leaves seven days on each side of today.
        assertEquals(15, pager.getAdapter().getCount());
        assertEquals(7, pager.getCurrentItem());
        String shown = AppRunner.texts(screen);
        assertTrue(shown, shown.startsWith("新闻综合 |") && shown.contains("今天"));
        assertTrue(shown, shown.contains("06:00 | 早间新闻") && shown.contains("22:00 | 夜线"));

        // false switches pages without smooth scrolling; each switch is followed by a settle
        // before counting.
        pager.setCurrentItem(6, false);
        AppRunner.settle(800);
        assertEquals(5, shownRows(screen));
        pager.setCurrentItem(8, false);
        AppRunner.settle(800);
        assertEquals(5, shownRows(screen));
    }

    @Test
    public void aDayWithoutProgrammesShowsAnEmptyList() {
        ProgramGuideActivity screen = open("ch02", "财经频道");
        ViewPager pager = screen.findViewById(R.id.pager);
        // On ch02, day index 5 has no programmes, while page 7 has 4.
        pager.setCurrentItem(5, false);
        AppRunner.settle(800);
        assertEquals(0, shownRows(screen));
        pager.setCurrentItem(7, false);
        AppRunner.settle(300);
        assertEquals(4, shownRows(screen));
    }

    @Test
    public void recreatedGuideShowsTheChannelsDayAgain() {
        // The intent of a screen opened by open is reused, so this guide gets the same channel
        // extras under a controller that can recreate it.
        ActivityController<ProgramGuideActivity> guide = Robolectric.buildActivity(ProgramGuideActivity.class,
                open("ch01", "新闻综合").getIntent()).setup();
        AppRunner.settle(800);
        ProgramGuideActivity recreated = guide.recreate().get(); // as after a rotation
        AppRunner.settle(800);
        // The recreated guide lists 5 rows again, the same count ch01 shows on its days.
        assertEquals(5, shownRows(recreated));
    }
}
