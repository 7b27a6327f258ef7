/* Stand-in for the app's com.viewpagerindicator.ScrollableTabPageIndicator (an addition to the
 * ViewPagerIndicator library, which is served only as an apklib that does not compile here): a
 * TabPageIndicator strip inside a HorizontalScrollView, for pagers with many pages. */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

/**
 * Scrollable row of tabs, one per page of the bound ViewPager; tabs take their own width (sharing
 * any spare width), and the selected tab is scrolled into the middle.
 */
public class ScrollableTabPageIndicator extends HorizontalScrollView {

    private final TabPageIndicator mTabs;

    public ScrollableTabPageIndicator(Context context) {
        this(context, null);
    }

    public ScrollableTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabs = new TabPageIndicator(context);
        mTabs.mScrollable = true;
        addView(mTabs, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Binds to the pager (which must already have its adapter) and builds the tabs. */
    public void setViewPager(ViewPager view) {
        mTabs.setViewPager(view);
    }

    /** Binds to the pager and moves it to initialPosition. */
    public void setViewPager(ViewPager view, int initialPosition) {
        mTabs.setViewPager(view, initialPosition);
    }

    /** Called by the strip when tab becomes selected; scrolls it to the middle once laid out. */
    void scrollToTab(final View tab) {
        post(new Runnable() {
            @Override
            public void run() {
                int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                smoothScrollTo(Math.max(0, x), 0);
            }
        });
    }
}
