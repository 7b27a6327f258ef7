/*
 * Exercises CategoryXActivityPhone for columns 10 and 20 as a visitor. open builds the intent with
 * the extras a home column passes. grid reads the grid's titles, pull drags the pull-to-refresh
 * view, click taps a child of a row, and content fetches the fragment in the content area.
 * SubjectGridTest reuses grid and pull. Tests cover paging until the end toast, reloading from the
 * top, switching sub-columns, filter rows narrowing to a list or to the empty fragment, a subject
 * item opening a nested list without filter rows, and a missing column id closing the screen.
 */
package com.mivinex.itvision.ui.subcategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.fragment.FragmentMediaItemListPhone;
import com.mivinex.itvision.ui.detailpage.DetailPlayerActivity;
import com.mivinex.itvision.ui.homepage.EmptyDataFragment;
import com.mivinex.itvision.ui.pulltorefresh.PullToRefreshView;
import com.mivinex.itvision.xinhua.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The category list (CategoryXActivityPhone) of column 10 电影 (20 films, 18 a page) and 20 电视剧,
 * with the extras the home screen opens it with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CategoryListTest extends BackendTestBase {

    @Before
    public void visitor() {
        // Every test starts with no logged-in user.
        authenticate(null, null);
    }

    /** The screen with the extras that Utility.intoStyleListPage gives it for a home column. */
    private Activity open(String content, String title) {
        // Only the column id in content and the title differ between tests; the other extras stay
        // at the values the javadoc names.
        Intent intent = new Intent(context, CategoryXActivityPhone.class);
        intent.putExtra("contentType", "");
        intent.putExtra("showType", "vertical");
        intent.putExtra("content", content);
        intent.putExtra("categoryName", title);
        intent.putExtra("screen", "1");
        Activity screen = AppRunner.launch(CategoryXActivityPhone.class, intent);
        // Waits for the first page to load before the caller reads the grid.
        AppRunner.settle(1500);
        return screen;
    }

    /** Titles in the grid now shown in the content area. */
    static List<String> grid(Activity screen) {
        // Looks the grid up inside the content container each time, so after a tab or filter swaps
        // the fragment it reads the new one.
        GridView grid = screen.findViewById(R.id.category_list_content).findViewById(R.id.gridView);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Reads every adapter item, not just the visible children, so counts include items
            // scrolled off screen.
            titles.add(((MediaListItem) grid.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** Drags the content's pull-to-refresh view up (at the bottom) or down (at the top). */
    static void pull(Activity screen, boolean up) {
        PullToRefreshView view = screen.findViewById(R.id.category_list_content).findViewById(R.id.pull_torefresh_view);
        AbsListView list = (AbsListView) view.findViewById(R.id.listView);
        // Five scrolls of 2000 pixels in one direction bring the list to its bottom for an upward
        // pull or its top for a downward one before the drag starts.
        for (int i = 0; i < 5; i++) {
            list.scrollListBy(up ? 2000 : -2000);
            AppRunner.settle(50);
        }
        // The finger travels 300 pixels: from y 300 to 0 when pulling up, or from 300 to 600 when
        // pulling down.
        float from = 300, to = up ? 0 : 600;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten MOVE events step evenly along the path; for an upward pull the i-th sits at 300
            // - 30·i, so 270, 240 and on down to 0.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, to, 0));
        // Waits after the release so the load the gesture starts reaches the grid before the
        // caller reads it.
        AppRunner.settle(2000);
    }

    /**
     * Taps the index-th child of the row view with the given id, then waits so a tab or filter
     * change can replace the content fragment.
     */
    static void click(Activity screen, int row, int index) {
        ((ViewGroup) screen.findViewById(row)).getChildAt(index).performClick();
        AppRunner.settle(800);
    }

    static Object content(Activity screen) {
        // Returns whatever fragment fills the content container, letting tests tell
        // FragmentMediaItemListPhone from EmptyDataFragment.
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.category_list_content);
    }

    @Test
    public void listPagesReloadsSwitchesSubColumnAndOpensDetail() throws Exception {
        Activity screen = open("10", "电影");
        // The screen's texts begin with the title, the four tabs, the filter button and then the
        // first film.
        assertTrue(AppRunner.texts(screen).startsWith("电影 | 全部 | 动作 | 喜剧 | 爱情 | 筛选 | 疾风追击"));
        assertEquals(14, grid(screen).size()); // 18 less the 4 of the banner

        pull(screen, true);
        assertEquals(14, grid(screen).size()); // the 2 films of page 2 feed the banner
        pull(screen, true);
        // With 20 films at 18 a page there is no third page, so the second upward pull only raises
        // the end toast.
        assertEquals("已经全部加载完成!", ShadowToast.getTextOfLatestToast());
        pull(screen, false);
        assertEquals(16, grid(screen).size()); // the banner keeps the last response's 2 places
        assertEquals("暗夜猎手", grid(screen).get(0));

        // Child 2 of the tab row is 喜剧, since index 0 is 全部 and index 1 is 动作.
        click(screen, R.id.linearlayout_style, 2);
        assertEquals(7, grid(screen).size()); // 喜剧, no banner
        GridView grid = screen.findViewById(R.id.category_list_content).findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = AppRunner.nextStarted();
        assertEquals(DetailPlayerActivity.class.getName(), detail.getComponent().getClassName());
        // The first 喜剧 film opens DetailPlayerActivity with id m08.
        assertEquals("m08", detail.getStringExtra("contentId"));
    }

    @Test
    public void filtersMatchNarrowEmptyAndClearARow() throws Exception {
        Activity screen = open("10", "电影");
        // The filter button makes the popup visible; its rows are type, area and year, each
        // starting with 全部.
        View popup = screen.findViewById(R.id.category_activity_filter);
        screen.findViewById(R.id.category_activity_filter_button).performClick();
        AppRunner.settle(100);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertTrue(AppRunner.texts(screen).contains("全部 | 电影 | 电视剧 | 全部 | 内地 | 香港 | 美国 | 韩国 | 全部 | 2015"));

        click(screen, R.id.video_area, 4); // 韩国
        assertTrue(content(screen) instanceof FragmentMediaItemListPhone);
        assertEquals("[快乐星期八, 欢乐邻居, 春日来信, 海边的约定]", grid(screen).toString());
        click(screen, R.id.video_year, 1); // 韩国 2015
        assertEquals("[春日来信]", grid(screen).toString());
        click(screen, R.id.video_year, 4); // 韩国 2012
        // No 韩国 film from 2012 exists, so the list fragment is swapped for EmptyDataFragment with
        // its 暂无数据 text.
        assertTrue(content(screen) instanceof EmptyDataFragment);
        assertTrue(AppRunner.texts(screen).contains("暂无数据"));
        click(screen, R.id.video_year, 0); // 全部 clears the year
        // Clearing only the year brings back the four 韩国 films listed before.
        assertEquals(4, grid(screen).size());
        click(screen, R.id.video_type, 2); // 电视剧: no film of column 10
        assertTrue(content(screen) instanceof EmptyDataFragment);

        // A tab closes the popup and clears the chosen rows: the next filter sends only its own.
        click(screen, R.id.linearlayout_style, 3);
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(6, grid(screen).size()); // 爱情
        click(screen, R.id.video_year, 2); // 2014 alone
        // The earlier area and type choices no longer apply, so this list holds 爱情 films of 2014
        // only.
        assertEquals("[深海行动, 极速营救, 大话厨神, 快乐星期八, 北纬三十度, 海边的约定]", grid(screen).toString());
    }

    @Test
    public void subjectItemOpensNestedListWithoutFilterRows() throws Exception {
        // Column 20 is 电视剧; the filters 内地 then 2015 leave three items, the third of them a
        // subject.
        Activity screen = open("20", "电视剧");
        screen.findViewById(R.id.category_activity_filter_button).performClick();
        click(screen, R.id.video_area, 1); // 内地
        click(screen, R.id.video_year, 1); // 2015
        assertEquals("[青春合租记, 长安月, 好剧推荐]", grid(screen).toString());

        GridView grid = screen.findViewById(R.id.category_list_content).findViewById(R.id.gridView);
        // Tapping the subject at position 2 starts a nested list whose contentType is SJ instead
        // of the detail screen.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent nested = AppRunner.nextStarted();
        assertEquals("SJ", nested.getStringExtra("contentType"));
        Activity subject = AppRunner.follow(nested);
        AppRunner.settle(1500); // the filter groups arrive too
        assertTrue(AppRunner.texts(subject).startsWith("好剧推荐 |"));
        // The nested list hides the filter bar and leaves the type row without children, although
        // the filter groups have arrived.
        assertEquals(View.GONE, subject.findViewById(R.id.category_activity_filter_bar).getVisibility());
        assertEquals(0, ((ViewGroup) subject.findViewById(R.id.video_type)).getChildCount());
        assertEquals("[青春合租记, 首尔恋曲, 长安月, 江湖儿女传]", grid(subject).toString());
    }

    @Test
    public void emptyColumnIdShowsToastAndCloses() throws Exception {
        // Without a content extra the column id is missing, so the screen toasts and is finishing
        // straight after launch, with no settle.
        Intent intent = new Intent(context, CategoryXActivityPhone.class);
        intent.putExtra("categoryName", "电影");
        Activity screen = AppRunner.launch(CategoryXActivityPhone.class, intent);
        assertEquals("频道ID为空或不存在!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
