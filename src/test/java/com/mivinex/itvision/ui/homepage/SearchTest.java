/*
 * Robolectric tests that drive SearchActivityPhone against the test backend from BackendTestBase,
 * each after authenticating first. The helpers open the screen, type a word, fire the keyboard's
 * search action and click list rows, and each waits long enough for the screen's delayed work to
 * finish. AppRunner.texts joins the visible texts with " | ", so most checks look for an exact run
 * of neighbouring labels. Search history lasts across fresh screens within one test, which is why
 * several tests reopen the screen to see what an earlier search saved. A detail page counts as
 * opened when the next started intent names DetailPlayerActivity.
 */
package com.mivinex.itvision.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.provider.SearchSQLHelper;
import com.mivinex.itvision.ui.detailpage.DetailPlayerActivity;
import com.mivinex.itvision.ui.subcategory.CategoryXActivityPhone;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The search screen: suggestions while typing, result tabs on the search action, the history and
 * the clear and back buttons, against the backend's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends BackendTestBase {

    /**
     * NOTHING is the hint panel shown while the field is empty. NO_KEY is shown when a typed word
     * has no suggestions. NO_RESULT is shown after a search action that matches nothing, including
     * a repeated search from the history.
     */
    private static final String NOTHING = "输入片名或拼音首字母搜索影片";
    private static final String NO_KEY = "没有相关影片，请使用拼音关键字搜索";
    private static final String NO_RESULT = "没有搜索结果";

    /**
     * Uses an empty intent, so the screen starts with no word and shows its history or hint panel,
     * which gets 200 ms to fill before callers read it.
     */
    private SearchActivityPhone open() {
        SearchActivityPhone search = AppRunner.launch(SearchActivityPhone.class, new Intent());
        AppRunner.settle(200);
        return search;
    }

    private TextView field(Activity search) {
        return (TextView) search.findViewById(R.id.keyword_search_input_bar_edittext);
    }

    /** Types the word and waits past the 500 ms pause for the answer. */
    private void type(Activity search, String word) {
        // Setting the text is enough to start the suggestion lookup; no key events are sent.
        field(search).setText(word);
        AppRunner.settle(1200);
    }

    private void searchAction(Activity search) {
        // Imitates the keyboard's search key, which is the step that stores the word in the
        // history (checked later by reopening the screen).
        field(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.settle(300);
    }

    private void clickRow(Activity screen, int position) {
        AdapterView<?> list = AppRunner.shown(screen, R.id.listView);
        // Builds the row with the adapter's getView instead of reading a laid-out child, so the
        // click works before the list has drawn its rows; the id passed is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Depth-first walk of the view tree that returns the first TextView whose whole text equals
     * text, or null. A caller that clicks the result fails with a NullPointerException if no such
     * label is shown.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Consumes the next started intent, so each call checks a different start.
     */
    private String detailOpened() {
        Intent detail = AppRunner.nextStarted();
        assertEquals(DetailPlayerActivity.class.getName(), detail.getComponent().getClassName());
        return detail.getStringExtra("contentId");
    }

    @Test
    public void typingFromTheCategorySearchShowsSuggestionsThatOpenTheDetail() throws Exception {
        authenticate(null, null);
        // The extras open the film column "10" as a vertical list; the search button in its title
        // bar must start the search screen, which the test then follows.
        Intent category = new Intent().putExtra("categoryName", "电影").putExtra("content", "10")
                .putExtra("contentType", "").putExtra("showType", "vertical");
        Activity list = AppRunner.launch(CategoryXActivityPhone.class, category);
        list.findViewById(R.id.global_title_bar_right_search).performClick();
        Activity search = AppRunner.follow(AppRunner.nextStarted());
        assertTrue(search instanceof SearchActivityPhone);

        type(search, "职场");
        String shown = AppRunner.texts(search);
        assertTrue(shown, shown.contains("笑傲职场 | 职场风云"));
        // Row 1 of the suggestion list must lead to catalogue entry s02.
        clickRow(search, 1);
        assertEquals("s02", detailOpened());
    }

    @Test
    public void searchActionSavesTheWordAndShowsTheResultTabs() {
        authenticate(null, null);
        SearchActivityPhone search = open();
        type(search, "张明远");
        searchAction(search);
        String shown = AppRunner.texts(search);
        // The tabs carry the match counts per type (5 in all, split 4 and 1), followed by the
        // first result's title and length.
        assertTrue(shown, shown.contains("全部(5) | 电影(4) | 电视剧(1) | 疾风追击 | 112分钟"));

        // The tab is found by its label; settling and drawing afterwards lays out that tab's list
        // so its row 0 can be clicked.
        withText(search.getWindow().getDecorView(), "电视剧(1)").performClick();
        AppRunner.settle(300);
        AppRunner.draw(search);
        clickRow(search, 0);
        assertEquals("s02", detailOpened());
        // A fresh screen lists the history header, the clear link and the word, which proves the
        // search action saved it.
        assertTrue(AppRunner.texts(open()).contains("搜索历史 | 清空搜索历史 | 张明远"));
    }

    @Test
    public void aHistoryWordSearchesAgainAndClearEmptiesTheHistory() {
        authenticate(null, null);
        SearchActivityPhone first = open();
        type(first, "长安");
        searchAction(first);

        SearchActivityPhone again = open();
        // On the new screen, row 0 is the word the first screen saved; clicking it searches again,
        // and the 1200 ms wait covers the request.
        clickRow(again, 0);
        AppRunner.settle(1200);
        assertTrue(AppRunner.texts(again).contains("全部(1) | 电视剧(1) | 长安月"));

        SearchActivityPhone clearing = open();
        // Both this screen and a freshly opened one must show the hint afterwards, so the stored
        // history is emptied and not just the list on screen.
        clearing.findViewById(R.id.relative_layout_search_clear_history).performClick();
        AppRunner.settle(200);
        assertTrue(AppRunner.texts(clearing).contains(NOTHING));
        assertTrue(AppRunner.texts(open()).contains(NOTHING));
    }

    @Test
    public void clearTextEmptiesTheFieldAndBackClosesTheScreen() {
        authenticate(null, null);
        SearchActivityPhone search = open();
        type(search, "长安");
        View clear = search.findViewById(R.id.image_view_search_cancle);
        // The cancel icon is checked after the field is clicked; clicking the icon empties the
        // field and returns to the hint panel.
        field(search).performClick();
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        AppRunner.settle(200);
        assertEquals("", field(search).getText().toString());
        assertTrue(AppRunner.texts(search).contains(NOTHING));

        search.findViewById(R.id.text_search_back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void historyKeepsTheTenNewestAndARepeatedWordOnlyMovesUp() {
        authenticate(null, null);
        // Seeds the history directly: one older word plus ten newer ones stamped at seconds 10 to
        // 19, eleven in all, so the older word falls outside a ten-word list.
        SearchSQLHelper history = new SearchSQLHelper(context);
        history.open();
        history.insertContact("旧词", "videos", "2020年01月01日  08:00:00 ");
        for (int i = 10; i < 20; i++) {
            history.insertContact("词" + i, "videos", "2021年01月01日  08:00:" + i + " ");
        }
        history.close();
        assertFalse(AppRunner.texts(open()).contains("旧词"));

        SearchActivityPhone search = open();
        // Searching the older word again puts it first; it then shows ahead of the newest seeded
        // word, 词10 as the oldest of the ten is pushed out, and the word appears only once.
        type(search, "旧词");
        searchAction(search);
        String shown = AppRunner.texts(open());
        assertTrue(shown, shown.contains("清空搜索历史 | 旧词 | 词19 | 词18"));
        assertFalse(shown.contains("词10"));
        assertEquals(shown.indexOf("旧词"), shown.lastIndexOf("旧词"));
    }

    @Test
    public void noMatchShowsTheNoKeyPanelAndSearchingItOrNothingSaysSo() {
        authenticate(null, null);
        SearchActivityPhone search = open();
        type(search, "不存在的片名");
        assertTrue(AppRunner.texts(search).contains(NO_KEY));
        searchAction(search);
        assertTrue(AppRunner.texts(search).contains(NO_RESULT));

        // Clearing the field brings back the hint, and a search action on empty text only shows a
        // toast.
        type(search, "");
        assertTrue(AppRunner.texts(search).contains(NOTHING));
        searchAction(search);
        assertEquals(search.getString(R.string.text_search_null), ShadowToast.getTextOfLatestToast());

        SearchActivityPhone again = open();
        // Row 0 of the reopened history, searched again, gives NO_RESULT once more.
        clickRow(again, 0);
        AppRunner.settle(1200);
        assertTrue(AppRunner.texts(again).contains(NO_RESULT));
    }

    @Test
    public void anUnreachableServerShowsTheNetworkErrorAboveThePanels() {
        authenticate(null, null);
        SearchActivityPhone search = open();
        // The server address is broken only after the screen opened, so the history loads while
        // the suggestion request goes to port 1 on loopback, where the connection is refused.
        Utility.setUrl("server_url", "http://127.0.0.1:1/");
        type(search, "长安");
        View warn = search.findViewById(R.id.warn_inclide);
        assertEquals(View.VISIBLE, warn.getVisibility());
        assertEquals(search.getString(R.string.tips_network_connect_error),
                ((TextView) search.findViewById(R.id.warn_text)).getText().toString());
        ViewGroup panels = (ViewGroup) warn.getParent();
        // The warning must come later among its parent's children than the more panel, so it is
        // drawn over the panels.
        assertTrue(panels.indexOfChild(warn) > panels.indexOfChild(search.findViewById(R.id.relative_layout_more)));
    }
}
