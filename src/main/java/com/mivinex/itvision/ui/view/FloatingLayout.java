/*
 * FrameLayout first measures and places every child. onLayout then moves each visible child whose
 * params have customPosition set to (x, y) and keeps its measured size. The generate and check
 * overrides make sure every child carries this class's LayoutParams.
 */
package com.mivinex.itvision.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 浮层布局：子View按FrameLayout的方式排放；LayoutParams设了customPosition的子View
 * 则放在它的(x, y)处（相对本布局左上角），用于把焦点框、阴影图浮在某个格子上。
 */
public class FloatingLayout extends FrameLayout {

	public FloatingLayout(Context context) {
		super(context);
	}

	public FloatingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The superclass positions all children first; flagged ones are then laid out again at
		// their own point.
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams && ((LayoutParams) params).customPosition) {
				LayoutParams lp = (LayoutParams) params;
				// x and y are counted from this layout's top-left corner, ignoring padding,
				// gravity and margins. The size comes from the FrameLayout measurement.
				child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(),
						lp.y + child.getMeasuredHeight());
			}
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Params of any other type are converted, so a child added with them is placed the normal
		// way until customPosition is set.
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * 子View的布局参数，customPosition为true时按x、y定位
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {

		public int x;
		public int y;
		/**
		 * Must be set to true, in addition to x and y, for onLayout to move the child.
		 */
		public boolean customPosition = false;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public void setX(int x) {
			this.x = x;
		}

		public void setY(int y) {
			this.y = y;
		}
	}
}
