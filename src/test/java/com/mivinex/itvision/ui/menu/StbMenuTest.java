/*
 * Builds the STB menu views on a bare Robolectric activity and checks them through focus, clicks
 * and key events. The first test puts two focusable items in a filter row and moves focus between
 * them. It then checks the text colours, the row's focused-view field, the change listener, and
 * that clicking an item dismisses the popup it holds. The second test builds a layout carrying the
 * ids InitMenuPopupWindow looks up. It constructs the menu twice around one popup and checks the
 * static lists, the initial focus, and that Back closes the popup.
 */
package com.mivinex.itvision.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.vov.vitamio.widget.VideoView;

/**
 * The STB menu pieces: a filter row of FilterTextViews in a FilterLinearLayout, and the player
 * menu popup that InitMenuPopupWindow sets up.
 */
@RunWith(RobolectricTestRunner.class)
public class StbMenuTest {

    /**
     * One activity per test instance, created, started and resumed by setup(), so views placed in
     * it can take focus.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void filterRowColoursTheFocusedItemAndReportsTheChange() {
        FilterLinearLayout row = new FilterLinearLayout(screen);
        final List<FilterLinearLayout> changed = new ArrayList<FilterLinearLayout>();
        // Records every listener call; the final check expects exactly one entry per focus gain.
        row.mContentChangeListener = changed::add;
        FilterTextView all = new FilterTextView(screen);
        FilterTextView film = new FilterTextView(screen);
        all.setText("全部");
        film.setText("电影");
        for (FilterTextView item : Arrays.asList(all, film)) {
            item.setFocusable(true);
            item.setFocusableInTouchMode(true);
            row.addView(item);
        }
        screen.setContentView(row);

        // Focusing all and then film makes all lose focus, which turns it back to white while film
        // takes the highlight colour.
        all.requestFocus();
        film.requestFocus();
        assertEquals(Color.WHITE, all.getCurrentTextColor());
        assertEquals(Color.rgb(0x5c, 0xb0, 0xff), film.getCurrentTextColor());
        assertSame(film, row.mFocusvView);
        // The row reports itself each time an item gains focus: once for all, once for film, so
        // two identical entries.
        assertEquals(Arrays.asList(row, row), changed);

        PopupWindow popup = new PopupWindow(new TextView(screen), 100, 100);
        popup.showAtLocation(row, Gravity.CENTER, 0, 0);
        // Assigned after showAtLocation, so the click meets a showing popup and is expected to
        // dismiss it.
        film.mPopup = popup;
        film.performClick();
        assertFalse(popup.isShowing());
    }

    /** The views InitMenuPopupWindow looks up in the popup its caller supplies. */
    private View popupView() {
        LinearLayout view = new LinearLayout(screen);
        // All four views get the same text; the menu only needs these ids to be present.
        int[] texts = {R.id.display_scale, R.id.display_bitrates, R.id.text_display_scale, R.id.text_display_bitrates};
        for (int id : texts) {
            TextView text = new TextView(screen);
            text.setId(id);
            text.setText("画面比例");
            text.setFocusableInTouchMode(true);
            view.addView(text);
        }
        ImageView focus = new ImageView(screen);
        focus.setId(R.id.image_focus);
        view.addView(focus);
        return view;
    }

    @Test
    public void playerMenuPopupFillsItsListsOnceAndBackClosesIt() {
        VideoView video = new VideoView(screen);
        View view = popupView();
        PopupWindow popup = new PopupWindow(view, 300, 200);
        // Constructed before the popup is shown and again after it. The lists holding exactly two
        // and three entries show that the second construction does not append to the static lists
        // again.
        new InitMenuPopupWindow(screen, popup, view, video, null, null);
        popup.showAtLocation(screen.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        AppRunner.settle(50);
        new InitMenuPopupWindow(screen, popup, view, video, null, null);

        assertEquals(Arrays.asList("标清", "高清"), InitMenuPopupWindow.bitratesList);
        assertEquals(Arrays.asList("全屏", "4：3", "16：9"), InitMenuPopupWindow.ratiosList);
        assertTrue(InitMenuPopupWindow.text_display_bitrates.isFocused());
        assertTrue(popup.isShowing());

        View window = view.getRootView();
        // The down and up pair of Back is sent to the root of the popup's window, where it is
        // expected to dismiss the popup.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
    }
}
