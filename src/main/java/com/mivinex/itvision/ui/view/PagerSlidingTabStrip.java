/*
 * setViewPager builds one TextView tab per adapter page and installs PageListener on the pager.
 * From then on, the listener keeps currentPosition and currentPositionOffset in step with
 * scrolling and scrolls the strip to follow. onDraw uses those two values to draw a full-width
 * underline and an indicator blended between the current tab and the next. Tab colours change only
 * when a page is selected.
 */
package com.mivinex.itvision.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签条：每页一个标签，文字取自适配器的getPageTitle；当前页标签下方画指示条，
 * 指示条随页面滑动平移；点击标签切换到该页。标签较少时平分宽度，较多时可横向滚动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int TEXT_COLOR = 0xFF666666;
	private static final int SELECTED_TEXT_COLOR = 0xFFF06000;
	private static final int INDICATOR_COLOR = 0xFFF06000;
	private static final int UNDERLINE_COLOR = 0x1A000000;

	/** 放标签的容器 */
	private LinearLayout tabsContainer;
	/**
	 * Null until setViewPager; until then there are no tabs, and onDraw stops early.
	 */
	private ViewPager pager;

	/** 当前页与向下一页滑动的比例，用来画指示条 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;

	private Paint rectPaint;
	private int indicatorHeight;
	private int underlineHeight;
	private int tabPadding;
	private static final float TEXT_SIZE_SP = 15;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The container is stretched to the strip width when the tabs are narrower, so the
		// weights share the space; wider tabs scroll.
		setFillViewport(true);
		// Without this, the ViewGroup would skip onDraw and neither line would appear.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		tabPadding = dp(12);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 绑定ViewPager（需已设置适配器），按适配器的页数和标题建立标签，并接管其页面变化监听。
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		PagerAdapter adapter = pager.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// setOnPageChangeListener keeps one listener, so any listener set that way earlier is
		// replaced.
		pager.setOnPageChangeListener(new PageListener());

		// Calling it again rebuilds the tabs from the adapter as it is now.
		tabsContainer.removeAllViews();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabColors(currentPosition);
		invalidate();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the pager, so the strip updates via PageListener like a swipe does.
				pager.setCurrentItem(position);
			}
		});
		// With wrap_content and weight 1, extra width from fillViewport is shared equally. When
		// the tabs are wider than the strip, there is no extra width, and each tab keeps its text
		// width.
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabColors(int selected) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			// Every child comes from addTab, so each is a TextView.
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
		}
	}

	/**
	 * Keeps the tab at position (moved on by offset pixels) in view, scrolled to the left edge.
	 */
	private void scrollToChild(int position, int offset) {
		if (position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Example: with a 24px tabPadding, the tab at left 400 scrolls to 400 - 96 = 304. The
		// first tab with no offset scrolls to 0.
		if (position > 0 || offset > 0) {
			// Leaves the previous tab partly visible.
			newScrollX -= tabPadding * 4;
		}
		scrollTo(Math.max(0, newScrollX), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int tabCount = tabsContainer.getChildCount();
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// Thin line across the whole strip.
		rectPaint.setColor(UNDERLINE_COLOR);
		// The underline spans the full tab container, which is wider than the strip when the tabs
		// scroll.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// The indicator sits under the current tab and slides toward the next one while the
		// page is dragged.
		View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabCount - 1));
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Example: at offset 0.25, with the current tab at 0–100 and the next at 100–250, the
			// line runs from 25 to 137.5.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(INDICATOR_COLOR);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// A page with no tab is ignored rather than read past the end of the container.
			if (position >= tabsContainer.getChildCount()) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The strip scrolls in proportion to the drag, by the same fraction of the current
			// tab's width.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When scrolling stops, the strip snaps so the selected page's tab sits at its rest
			// position.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			updateTabColors(position);
		}
	}

	private int dp(float value) {
		// The cast truncates fractional pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
