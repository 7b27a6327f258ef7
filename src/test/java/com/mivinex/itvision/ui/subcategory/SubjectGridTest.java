/*
 * Opens CategoryFocusActivity for subject sj03 as a visitor before each test, with the extras a
 * home subject tab passes. The tests drive it with the grid and pull helpers of CategoryListTest.
 * One test pages from 18 to 20 films until the end toast and opens m01's detail screen. The other
 * points the server address at an unreachable port so a page fails, then restores it to check that
 * the same page is asked for again.
 */
package com.mivinex.itvision.ui.subcategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.ui.detailpage.DetailPlayerActivity;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The subject grid (CategoryFocusActivity with FragmentFocusGridView) of subject sj03 (20 films,
 * 18 a page), with the extras the home subject tab opens it with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SubjectGridTest extends BackendTestBase {

    /**
     * Set anew by openSubject before every test, so each test starts from the first page.
     */
    private Activity screen;

    @Before
    public void openSubject() {
        authenticate(null, null);
        Intent intent = new Intent(context, CategoryFocusActivity.class);
        intent.putExtra("categoryName", "年度电影片单");
        intent.putExtra("content", "sj03");
        intent.putExtra("showType", "horizontal");
        screen = AppRunner.launch(CategoryFocusActivity.class, intent);
        AppRunner.settle(1500);
    }

    @Test
    public void gridPagesUntilAllLoadedAndOpensDetail() throws Exception {
        assertTrue(AppRunner.texts(screen).startsWith("年度电影片单 |"));
        // The whole first page of 18 films is in the grid.
        assertEquals(18, CategoryListTest.grid(screen).size());
        CategoryListTest.pull(screen, true);
        // Page 2 holds the remaining 2 of the 20 films.
        assertEquals(20, CategoryListTest.grid(screen).size());
        CategoryListTest.pull(screen, true);
        assertEquals("已经全部加载完成!", ShadowToast.getTextOfLatestToast());

        GridView grid = screen.findViewById(R.id.category_list_content).findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = AppRunner.nextStarted();
        assertEquals(DetailPlayerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m01", detail.getStringExtra("contentId"));
    }

    @Test
    public void failedPageShowsToastAndIsAskedAgain() {
        // Points the server address at port 1 on the loopback address so the next page request
        // fails.
        Utility.setUrl("server_url", "http://127.0.0.1:1/");
        CategoryListTest.pull(screen, true);
        assertEquals("数据加载失败!", ShadowToast.getTextOfLatestToast());
        // The failed page adds nothing, so the grid keeps its 18 titles.
        assertEquals(18, CategoryListTest.grid(screen).size());

        // Restoring the test server's address lets the retry reach it.
        Utility.setUrl("server_url", server.baseUrl());
        CategoryListTest.pull(screen, true);
        assertEquals(20, CategoryListTest.grid(screen).size()); // page 2 again, not page 3
    }
}
