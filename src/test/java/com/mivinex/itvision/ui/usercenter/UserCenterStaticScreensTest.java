/*
 * Launches each static user-centre screen and checks the start of the text it shows. For the
 * offline-cache screen, it first creates two empty files in the app's external cache directory. It
 * then checks that both files are listed by name and that tapping the second row ticks that row's
 * checkbox and marks position 1 in CacheAdapter's static selection map.
 */
package com.mivinex.itvision.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

/**
 * The static user-centre screens: 3G use, app recommendations, offline cache (one row per file in
 * the app's external cache, ticked by a tap) and version information.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterStaticScreensTest {

    /**
     * Starts the screen with an explicit intent to itself and returns its texts as AppRunner.texts
     * joins them, so the checks below can match a " | "-separated prefix.
     */
    private static String open(Class<? extends Activity> screen) {
        return AppRunner.texts(AppRunner.launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen)));
    }

    @Test
    public void staticScreensShowTheirTitlesAndLists() throws IOException {
        assertTrue(open(UserCenterInternetUseActivity.class)
                .startsWith("3G网络使用情况 | 本月已使用 | 本月已使用 | 共计已使用 | 共计已使用"));
        assertTrue(open(UserCenterAppRecommendedctivity.class).startsWith("应用推荐 | 腾讯视频 | 腾讯视频"));
        assertTrue(open(VersionInformationActivity.class).contains("扫描二维码下载客户端"));

        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        // The files must exist before the screen is launched. The assertion below expects m01.ts
        // ahead of s01-1.ts although it is created second, so the rows follow name order rather
        // than creation order.
        new File(cache, "s01-1.ts").createNewFile();
        new File(cache, "m01.ts").createNewFile();
        UserCenterCacheActivity screen = AppRunner.launch(UserCenterCacheActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenterCacheActivity.class));
        assertTrue(AppRunner.texts(screen).startsWith("离线缓存 | m01.ts | s01-1.ts"));
        ListView list = screen.findViewById(R.id.cache_list);
        // Position 1 is the s01-1.ts row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.cache_item_cb)).isChecked());
        // isSelected is read straight off the adapter class and keyed by row position. Entry 0
        // must exist and be false, because assertFalse unboxes it.
        assertEquals(Boolean.TRUE, CacheAdapter.isSelected.get(1));
        assertFalse(CacheAdapter.isSelected.get(0));
    }
}
