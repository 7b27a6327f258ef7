/* Stand-in for ViewPagerIndicator's com.viewpagerindicator.TabPageIndicator (the library is served
 * only as an apklib that does not compile here), with the app's nested AdapterWithTabId. A small
 * working replacement: a horizontal strip of TextView tabs, one per page of the bound ViewPager. */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal strip of tabs built from the bound ViewPager's adapter: each tab is a TextView with
 * the adapter's page title and, when the adapter is an {@link IconPagerAdapter}, its icon above
 * the text. Tapping a tab switches the pager to that page; the tab of the current page is
 * selected. The indicator is the pager's OnPageChangeListener and forwards every event to the
 * listener given to {@link #setOnPageChangeListener}.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Implemented by an adapter that wants fixed view ids on its tabs: tab i gets
     * {@code setId(getTabId(i))}.
     */
    public interface AdapterWithTabId {
        int getTabId(int position);
    }

    private static final int COLOR_TEXT = 0xFF666666;
    private static final int COLOR_TEXT_SELECTED = 0xFF1E88E5;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /** Set by ScrollableTabPageIndicator: tabs take their own width instead of equal shares. */
    boolean mScrollable;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = indexOfChild(view);
            if (mViewPager != null && index >= 0) {
                mViewPager.setCurrentItem(index);
                selectTab(index);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Binds to the pager (which must already have its adapter) and builds the tabs. */
    public void setViewPager(ViewPager view) {
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (mViewPager != null && mViewPager != view) {
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Binds to the pager and moves it to initialPosition. */
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /** Moves the bound pager to item and selects its tab. */
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    /** Rebuilds the tabs from the bound pager's adapter. */
    public void notifyDataSetChanged() {
        removeAllViews();
        if (mViewPager == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        AdapterWithTabId idAdapter = adapter instanceof AdapterWithTabId ? (AdapterWithTabId) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            int icon = iconAdapter != null ? iconAdapter.getIconResId(i) : 0;
            TextView tab = newTab(title == null ? "" : title, icon);
            if (idAdapter != null) {
                tab.setId(idAdapter.getTabId(i));
            }
            addView(tab, mScrollable
                    ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(mViewPager.getCurrentItem());
        requestLayout();
    }

    /** Listener that receives the pager's events through this indicator. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    private TextView newTab(CharSequence title, int iconResId) {
        TextView tab = new TextView(getContext());
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density);
        int padV = (int) (8 * density);
        tab.setPadding(padH, padV, padH, padV);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setTextColor(new ColorStateList(
                new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
                new int[] { COLOR_TEXT_SELECTED, COLOR_TEXT }));
        tab.setText(title);
        if (iconResId != 0) {
            tab.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
            tab.setCompoundDrawablePadding((int) (2 * density));
        }
        tab.setFocusable(true);
        tab.setOnClickListener(mTabClickListener);
        return tab;
    }

    private void selectTab(int index) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            boolean selected = i == index;
            child.setSelected(selected);
            if (selected) {
                ViewParent parent = getParent();
                if (parent instanceof ScrollableTabPageIndicator) {
                    ((ScrollableTabPageIndicator) parent).scrollToTab(child);
                }
            }
        }
    }
}
