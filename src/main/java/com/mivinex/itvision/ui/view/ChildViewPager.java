/*
 * ViewPager meant to sit inside another horizontally scrolling parent. On each touch it first asks
 * the parent not to intercept. During a move it lets the parent take over only when swiping past
 * an end page: rightward on the first page, leftward on the last. Middle pages keep every
 * horizontal gesture.
 */
package com.mivinex.itvision.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 
 * 项目名称: com.mivinex.itvision.ui.view 类名称: ChildViewPager 描述:解决滑动嵌套冲突的viewPager
 */
public class ChildViewPager extends ViewPager {

	/**
	 * The X at touch-down is compared with each move's X to find the drag direction.
	 */
	private float xDown;
	private float xMove;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With no pages the event goes straight through, and the parent's interception is left
		// untouched.
		if (getAdapter() == null || getAdapter().getCount() == 0) {
			return super.dispatchTouchEvent(ev);
		}
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = ev.getX();
			// With a single page, item 0 is also the last, but only this first-page branch runs,
			// so a leftward drag stays with this pager.
			if (getCurrentItem() == 0) {
				if (xMove < xDown) {
					getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			} else if (getCurrentItem() == getAdapter().getCount() - 1) {
				if (xMove > xDown) {
					getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
