/*
 * Tests the TV-layout views on a 1280x720 mdpi screen. GridLayoutView is fed through a
 * GridLayoutAdapter subclass that builds focusable text cells. The grid test checks cell positions
 * and sizes, focus callbacks, the 1.1 zoom, the shadow placed in the floating layer, and that a
 * data change rebuilds the grid instead of appending to it. Other tests cover the scroll delta
 * that keeps a focused rect in view, ViewProportion's video frames, AnimationControls keeping one
 * zoomed view per row, and ChildViewPager handing edge drags to its parent.
 */
package com.mivinex.itvision.ui.view.gridlayoutview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.ui.animtion.AnimationControls;
import com.mivinex.itvision.ui.homepage.GridLayoutAdapter;
import com.mivinex.itvision.ui.view.ChildViewPager;
import com.mivinex.itvision.ui.view.FloatingLayout;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The TV views on a 1280x720 screen: the two-row grid with its focus zoom and shadow, the scroll
 * band of its scroll view, the video proportions, the row zoom and the nested pager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TvViewsTest {

    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * In the first test, item(2, 2) comes out as 424x424, and item(0, 0), item(1, 1) and item(1,
     * 0) each as one 212x212 cell, so a size of 0 still takes one cell.
     */
    private static GridLayoutItem item(int widthSize, int heightSize) {
        GridLayoutItem item = new GridLayoutItem();
        item.setWidthSize(widthSize);
        item.setHeightSize(heightSize);
        return item;
    }

    /**
     * Kept so a test can call notifyDataSetChanged on the adapter it installed.
     */
    private GridLayoutAdapter adapter;

    private GridLayoutView grid(List<GridLayoutItem> items, final String... titles) {
        GridLayoutView view = new GridLayoutView(screen);
        screen.setContentView(view);
        // Only getView is overridden: each cell is a new focusable TextView titled by position, so
        // titles needs at least one entry per item.
        view.setGridLayoutViewAdapter(adapter = new GridLayoutAdapter(screen, items) {
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = new TextView(screen);
                cell.setText(titles[position]);
                cell.setFocusable(true);
                return cell;
            }
        });
        AppRunner.settle(100);
        return view;
    }

    /**
     * Renders a child as "title@top,left widthxheight", so position and size are checked in one
     * string comparison.
     */
    private static String cell(View child) {
        GridLayout.LayoutParams lp = (GridLayout.LayoutParams) child.getLayoutParams();
        return ((TextView) child).getText() + "@" + child.getTop() + "," + child.getLeft() + " " + lp.width + "x" + lp.height;
    }

    @Test
    public void gridPacksItemsInTwoRowsAndZoomsTheFocusedOne() {
        GridLayoutView view = grid(Arrays.asList(item(2, 2), item(0, 0), item(1, 1), item(1, 0)),
                "疾风追击", "深海行动", "暗夜猎手", "边境线");
        GridLayout grid = view.findViewById(R.id.homepage_gridLayout);
        // A spacer of 50 takes row and column 0; cells are 212 plus a margin of 8.
        assertEquals("疾风追击@50,50 424x424", cell(grid.getChildAt(0)));
        // The second cell's left is 50 + 424 + 8 = 482. The third sits below it at top 50 + 212 +
        // 8 = 270, and the fourth is a column on at 482 + 212 + 8 = 702.
        assertEquals("深海行动@50,482 212x212", cell(grid.getChildAt(1)));
        assertEquals("暗夜猎手@270,482 212x212", cell(grid.getChildAt(2)));
        assertEquals("边境线@50,702 212x212", cell(grid.getChildAt(3)));
        // The first cell's up-focus target is the hot tab outside the grid.
        assertEquals(R.id.homepage_activity_tab_hot, grid.getChildAt(0).getNextFocusUpId());

        final List<String> changes = new ArrayList<String>();
        view.setChildFocusChangeListener((v, hasFocus) -> changes.add(((TextView) v).getText() + " " + hasFocus));
        View first = grid.getChildAt(0), third = grid.getChildAt(2);
        // The first cell already has focus once the grid is set up.
        assertTrue(first.isFocused());
        third.requestFocus();
        AppRunner.settle(100);
        assertEquals(Arrays.asList("疾风追击 false", "暗夜猎手 true"), changes);
        assertEquals(1.0f, first.getScaleX(), 0.001f);
        assertEquals(1.1f, third.getScaleX(), 0.001f);
        // The shadow is the zoomed cell plus 41 on each side, centred on it, in the floating layer.
        View shadow = view.findViewById(R.id.global_imageView_shadow);
        assertEquals(View.VISIBLE, shadow.getVisibility());
        // A zoom of 1.1 grows 212 by 21.2, which is 10.6 per side. Left is therefore (int)(471.4)
        // - 41 = 430 and top is (int)(259.4) - 41 = 218. The width is 212 * 1.1 + 82 = 315.2, of
        // which the integer 315 is used.
        int at = (int) (482 - 212 * 0.05f) - 41;
        assertEquals(new Rect(at, (int) (270 - 212 * 0.05f) - 41, at + 315, (int) (270 - 212 * 0.05f) - 41 + 315),
                new Rect(shadow.getLeft(), shadow.getTop(), shadow.getRight(), shadow.getBottom()));
        assertSame(view.findViewById(R.id.homepage_floatlayout), shadow.getParent());

        // A data change lays the grid out anew: the four cells and two spacers, not twice as many.
        adapter.notifyDataSetChanged();
        AppRunner.settle(100);
        // Six children are the four cells plus the two spacers holding row and column 0.
        assertEquals(6, grid.getChildCount());
        assertEquals("疾风追击@50,50 424x424", cell(grid.getChildAt(0)));
    }

    @Test
    public void scrollKeepsTheFocusedCellInsideA200PixelBand() {
        List<GridLayoutItem> items = new ArrayList<GridLayoutItem>();
        String[] titles = new String[24];
        for (int i = 0; i < 24; i++) {
            items.add(item(1, 1));
            titles[i] = "m" + i;
        }
        GridLayoutView view = grid(items, titles);
        view.setHorizontalFadingEdgeEnabled(false);
        // The view is 1280 wide, and with fading edges off the band is 200 pixels. A rect ending
        // at 1300 needs 1300 - (1280 - 200) = 220 to the right, while one already inside the band
        // needs 0.
        assertEquals(220, view.computeScrollDeltaToGetChildRectOnScreen(new Rect(1100, 0, 1300, 100)));
        assertEquals(0, view.computeScrollDeltaToGetChildRectOnScreen(new Rect(100, 0, 300, 100)));
        view.scrollTo(300, 0);
        // After scrolling to 300, the band's left edge is at 500: a rect at 400 needs 400 - 500 =
        // -100. A rect at 0 would need -500, but the delta is limited to the current scroll of
        // -300.
        assertEquals(-100, view.computeScrollDeltaToGetChildRectOnScreen(new Rect(400, 0, 600, 100)));
        assertEquals(-300, view.computeScrollDeltaToGetChildRectOnScreen(new Rect(0, 0, 150, 100)));
    }

    /**
     * Reads the frame ViewProportion applied: size first, then the left and top margins.
     */
    private static String frame(View view) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        return lp.width + "x" + lp.height + " " + lp.leftMargin + "," + lp.topMargin;
    }

    @Test
    public void videoProportionFitsFourThreeAndSixteenNineIntoTheScreen() {
        View video = new View(screen);
        new ViewProportion(screen, video, 1);
        // Mode 1 fits 4:3 to the 720 height: 960 wide, centred with (1280 - 960) / 2 = 160. Mode 2
        // fills 1280x720 as 16:9, and mode 0 leaves both sides at MATCH_PARENT (-1).
        assertEquals("960x720 160,0", frame(video));
        new ViewProportion(screen, video, 2);
        assertEquals("1280x720 0,0", frame(video));
        new ViewProportion(screen, video, 0);
        assertEquals("-1x-1 0,0", frame(video));
    }

    @Test
    @Config(qualifiers = "w1280dp-h1024dp-land-mdpi")
    public void videoProportionOnAFiveFourScreenStaysInsideIt() {
        View video = new View(screen);
        new ViewProportion(screen, video, 1);
        // On 1280x1024 both frames are bound by width: 4:3 gives 1280x960 at top (1024 - 960) / 2
        // = 32, and 16:9 gives 1280x720 at top (1024 - 720) / 2 = 152.
        assertEquals("1280x960 0,32", frame(video));
        new ViewProportion(screen, video, 2);
        assertEquals("1280x720 0,152", frame(video));
    }

    /**
     * Samples the view's current animation 5 s past now and returns the X scale of the resulting
     * matrix.
     */
    private static float scaleAtEnd(View view) {
        Transformation t = new Transformation();
        view.getAnimation().getTransformation(SystemClock.uptimeMillis() + 5000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return m[Matrix.MSCALE_X];
    }

    @Test
    public void rowZoomKeepsOneViewEnlargedPerRow() {
        View a = new View(screen), b = new View(screen), other = new View(screen);
        AnimationControls zoom = AnimationControls.getInstance();
        // Zooming b in row 1 returns a to 1.0, while row 2's view keeps its zoom. Each view gets
        // its own animation object.
        zoom.zoomAnimation(1, a);
        zoom.zoomAnimation(2, other);
        zoom.zoomAnimation(1, b);
        assertEquals(1.0f, scaleAtEnd(a), 0.001f);
        assertEquals(1.1f, scaleAtEnd(b), 0.001f);
        assertEquals(1.1f, scaleAtEnd(other), 0.001f);
        assertNotSame(a.getAnimation(), b.getAnimation());
    }

    /** Remembers what the pager last asked of its parent. */
    private static class Parent extends FrameLayout {
        /**
         * Null until the pager first calls requestDisallowInterceptTouchEvent. drag unboxes it, so
         * it must be set by then.
         */
        Boolean disallow;

        Parent(Activity activity) {
            super(activity);
        }

        @Override
        public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            disallow = disallowIntercept;
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Presses at x=300, moves halfway and then to toX, and returns the parent's last disallow flag
     * before the up event. A toX of 400 drags right and 200 drags left.
     */
    private static boolean drag(ChildViewPager pager, Parent parent, float toX) {
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        // The pager claims the gesture itself when it starts dragging; its say on later moves counts.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (300 + toX) / 2, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 15, MotionEvent.ACTION_MOVE, toX, 100, 0));
        boolean kept = parent.disallow;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
        return kept;
    }

    @Test
    public void nestedPagerLetsTheParentHaveDragsPastItsFirstAndLastPage() {
        Parent parent = new Parent(screen);
        ChildViewPager pager = new ChildViewPager(screen);
        parent.addView(pager);
        screen.setContentView(parent);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 3;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        AppRunner.settle(50);
        // On page 0 a right drag leaves the parent free to intercept, while a left drag is kept.
        // Page 1 keeps a right drag, and the last page gives up a left drag but keeps a right one.
        assertFalse(drag(pager, parent, 400));
        assertTrue(drag(pager, parent, 200));
        pager.setCurrentItem(1, false);
        assertTrue(drag(pager, parent, 400));
        pager.setCurrentItem(2, false);
        assertFalse(drag(pager, parent, 200));
        assertTrue(drag(pager, parent, 400));
    }
}
