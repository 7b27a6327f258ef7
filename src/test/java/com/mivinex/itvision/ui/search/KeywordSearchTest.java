/*
 * Checks keyword search from the input box to the detail screen. searchField hosts a
 * KeywordSearchFragment in a bare FragmentActivity and returns its edit box; each test types into
 * it and fires the IME search action. A padded keyword must start KeywordSearchResultActivity with
 * the trimmed text. That screen's list shows the count and first result, and its first item opens
 * DetailPlayerActivity for m01. A blank keyword must only raise the hint toast and start nothing.
 */
package com.mivinex.itvision.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.ui.detailpage.DetailPlayerActivity;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Keyword search: KeywordSearchFragment's search action opens KeywordSearchResultActivity, which
 * shows the count and the list of request 6; an item opens the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class KeywordSearchTest extends BackendTestBase {

    /** The search field of a KeywordSearchFragment in a plain host (nothing in the app hosts it). */
    private EditText searchField() {
        // Acts as a visitor before building the host, so the search runs without a logged-in user.
        authenticate(null, null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KeywordSearchFragment fragment = new KeywordSearchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // executePendingTransactions finishes the add now; otherwise getView on the next line
        // could still be null because the commit is only queued.
        host.getSupportFragmentManager().executePendingTransactions();
        return (EditText) fragment.getView().findViewById(R.id.keyword_search_input_bar_edittext);
    }

    @Test
    public void keywordOpensTheResultsAndAResultOpensTheDetailScreen() throws Exception {
        EditText field = searchField();
        // The surrounding spaces check that the fragment trims the keyword before putting it in
        // the KEYWORD extra.
        field.setText(" 张明远 ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = AppRunner.nextStarted();
        assertEquals("张明远", results.getStringExtra(KeywordSearchResultActivity.KEYWORD));

        // follow launches the activity named by the captured intent, so the results screen gets
        // exactly the extras the fragment set.
        KeywordSearchResultActivity screen = (KeywordSearchResultActivity) AppRunner.follow(results);
        AppRunner.settle(500);
        String shown = AppRunner.texts(screen);
        assertTrue(shown, shown.startsWith("张明远 | 共找到5个结果 | 疾风追击 | 播放次数：10万"));

        ListView list = screen.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = AppRunner.nextStarted();
        assertEquals(DetailPlayerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m01", detail.getStringExtra("contentId"));
    }

    @Test
    public void blankKeywordOnlyShowsTheHint() {
        EditText field = searchField();
        field.setText("   ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入影片名称或拼音首字母", ShadowToast.getTextOfLatestToast());
        // No activity may have been started, so a blank keyword stops at the toast.
        assertNull(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity());
    }
}
