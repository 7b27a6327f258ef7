/*
 * Adds each fragment to a bare FragmentActivity's content view and reads back the visible text
 * through AppRunner.texts, which joins the visible TextViews with " | ". The column-list tests get
 * their data either from request 26 against the local backend or from a hand-built list. Their
 * clicks are recorded through a callback that appends the content id. The search tests drive their
 * fragments only through setters and the listener, with no backend call.
 */
package com.mivinex.itvision.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.foxykeep.datadroid.requestmanager.Request;
import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragments no screen places yet, each put on a plain host: the STB second-level column list and
 * the two search pages (history, nothing found).
 */
@RunWith(RobolectricTestRunner.class)
public class UnplacedFragmentsTest extends BackendTestBase {

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // executePendingTransactions makes the fragment's view exist by the time host returns;
        // settle then runs whatever the fragment posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        AppRunner.settle(100);
        return host;
    }

    /** What the host shows. */
    private static String shown(FragmentActivity host) {
        return AppRunner.texts(host);
    }

    /** The sub-columns of 电影 as request 26 hands them on: the list is the first element. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private FragmentCategoryXSTBsecondStyle columnList(ArrayList mediaList, List<String> clicked) {
        FragmentCategoryXSTBsecondStyle fragment = new FragmentCategoryXSTBsecondStyle();
        Bundle args = new Bundle();
        // A null mediaList is stored as it is; this is the case the toast test uses.
        args.putParcelableArrayList("mediaList", mediaList);
        fragment.setArguments(args);
        // clicked::add serves as the item-click callback, so each id handed on is appended in
        // click order.
        fragment.setCategoryXActivitySTBitemClick(clicked::add);
        return fragment;
    }

    @Test
    @SuppressWarnings("rawtypes")
    public void stbColumnListShowsSubColumnsAndHandsOnTheClickedId() {
        authenticate(null, null);
        Request request = new Request(26);
        request.put("categoryId", "10");
        // The request result is passed on unopened, so the fragment sees the same wrapping the
        // reply has: a list whose first element is the column list.
        ArrayList mediaList = run(request).data.getParcelableArrayList("26");
        List<String> clicked = new ArrayList<String>();
        FragmentActivity host = host(columnList(mediaList, clicked));

        // The trailing bar comes from texts, which adds " | " after each text and then trims only
        // whitespace.
        assertEquals("动作 | 喜剧 | 爱情 |", shown(host));
        // AppRunner.shown returns null for a view that is hidden or off screen, so the loading
        // indicator is no longer visible once the data is in.
        assertNull(AppRunner.shown(host, R.id.info_loading));
        ListView list = host.findViewById(R.id.categoryxstb_term_listview);
        // Position 1 is the second row, and its content id 1002 is what reaches the callback.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Arrays.asList("1002"), clicked);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void stbColumnListIgnoresEmptyIdsAndToastsOnAMissingList() {
        MediaListItem noId = new MediaListItem();
        noId.setTitle("全部");
        // An empty content id must not reach the callback, so clicking this only row leaves
        // clicked empty.
        noId.setContentId("");
        ArrayList mediaList = new ArrayList();
        mediaList.add(new ArrayList<MediaListItem>(Arrays.asList(noId)));
        List<String> clicked = new ArrayList<String>();
        FragmentActivity host = host(columnList(mediaList, clicked));
        ListView list = host.findViewById(R.id.categoryxstb_term_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(clicked.isEmpty());

        // A null list makes the fragment toast and show no text. clicked is reused but cannot
        // change, because the list has no rows.
        FragmentActivity empty = host(columnList(null, clicked));
        assertEquals("二级列表数据解析异常", ShadowToast.getTextOfLatestToast());
        assertEquals("", shown(empty));
    }

    @Test
    public void searchHistoryListsEntriesSearchesOneAndClears() {
        FragmentSearchHistory fragment = new FragmentSearchHistory();
        List<String> history = new ArrayList<String>(Arrays.asList("长安月", "疾风追击"));
        // The history is set before the fragment is added, so the first layout already shows both
        // entries.
        fragment.setHistoryList(history);
        final List<String> calls = new ArrayList<String>();
        fragment.setOnSearchHistoryListener(new FragmentSearchHistory.OnSearchHistoryListener() {
            public void onClearHistory() {
                calls.add("clear");
            }

            public void onSearchKey(String key) {
                calls.add(key);
            }
        });
        FragmentActivity host = host(fragment);
        assertEquals("搜索历史 | 清空搜索历史 | 长安月 | 疾风追击 |", shown(host));

        ListView list = host.findViewById(R.id.listView);
        // Position 1 is 疾风追击, and its text is handed to onSearchKey.
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.findViewById(R.id.relative_layout_search_clear_history).performClick();
        AppRunner.settle(100);
        assertEquals(Arrays.asList("疾风追击", "clear"), calls);
        // After the clear, the headings stay and both entries are gone, so clearing empties the
        // shown list as well as calling onClearHistory.
        assertEquals("搜索历史 | 清空搜索历史 |", shown(host));
    }

    @Test
    public void searchNothingShowsOnePanelForEachType() {
        FragmentSearchNothing fragment = new FragmentSearchNothing();
        fragment.setType("key");
        FragmentActivity host = host(fragment);
        assertEquals("没有相关影片，请使用拼音关键字搜索 |", shown(host));
        // Each pair is a type and the text expected after setting it. null and an unknown type
        // share the querying message, so only key, loading and result get their own panels.
        String[][] cases = {{"loading", "加载中… |"}, {"result", "没有搜索结果 |"},
                {null, "正在联网查询更多视频，请稍后… |"}, {"other", "正在联网查询更多视频，请稍后… |"}};
        for (String[] c : cases) {
            fragment.setType(c[0]);
            // A short settle runs anything the type change posts before the text is read.
            AppRunner.settle(50);
            // The type is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], shown(host));
        }
        assertEquals(View.GONE, host.findViewById(R.id.relative_layout_nothing).getVisibility());
    }
}
