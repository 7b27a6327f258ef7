/*
 * Interpolates a focus frame between row bounds inside dispatchDraw. It draws the frame before the
 * rows, so they paint over it, and requests further frames until the move completes. Losing focus
 * or the selection clears the remembered position, so the next frame appears at its target without
 * sliding.
 */
package com.mivinex.itvision.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 带焦点框的ListView：列表有焦点时，在选中项下面画setFocusBitmap给出的图片，选中项改变时
 * 焦点框从原位置滑到新位置。
 */
public class AnimationListView extends ListView {

	/** 焦点框移动的时长（毫秒） */
	private static final long MOVE_DURATION = 150;

	/**
	 * Null until setFocusBitmap is called; until then no frame is drawn.
	 */
	private Drawable mFocusDrawable;
	/** 动画起点、终点和当前画出的位置 */
	private final Rect mFromRect = new Rect();
	private final Rect mToRect = new Rect();
	private final Rect mDrawRect = new Rect();
	private long mMoveStart;
	/**
	 * False means the next drawn frame starts directly at its target.
	 */
	private boolean mHasRect = false;

	public AnimationListView(Context context) {
		super(context);
	}

	public AnimationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimationListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置焦点框图片。它代替列表默认的选中效果。
	 */
	public void setFocusBitmap(int drawableRes) {
		mFocusDrawable = getResources().getDrawable(drawableRes);
		// A transparent selector hides the list's default highlight, so only the frame marks the
		// selection.
		setSelector(new ColorDrawable(0));
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		View selected = getSelectedView();
		if (mFocusDrawable != null && hasFocus() && selected != null) {
			Rect target = new Rect(selected.getLeft(), selected.getTop(), selected.getRight(),
					selected.getBottom());
			long now = SystemClock.uptimeMillis();
			if (!mHasRect) {
				mFromRect.set(target);
				mToRect.set(target);
				mDrawRect.set(target);
				mHasRect = true;
				// Backdating the start by one duration makes t equal 1 at once, so the first frame
				// is drawn still.
				mMoveStart = now - MOVE_DURATION;
			} else if (!target.equals(mToRect)) {
				// A new target: the frame moves on from where it is now.
				mFromRect.set(mDrawRect);
				mToRect.set(target);
				mMoveStart = now;
			}
			// Example: 75ms into the 150ms move, t is 0.5, and a top edge moving from 0 to 100 is
			// drawn at 50.
			float t = Math.min(1f, (now - mMoveStart) / (float) MOVE_DURATION);
			mDrawRect.set(
					(int) (mFromRect.left + (mToRect.left - mFromRect.left) * t),
					(int) (mFromRect.top + (mToRect.top - mFromRect.top) * t),
					(int) (mFromRect.right + (mToRect.right - mFromRect.right) * t),
					(int) (mFromRect.bottom + (mToRect.bottom - mFromRect.bottom) * t));
			mFocusDrawable.setBounds(mDrawRect);
			mFocusDrawable.draw(canvas);
			if (t < 1f) {
				// Keeps requesting frames only until the frame reaches its target.
				postInvalidateOnAnimation();
			}
		} else {
			mHasRect = false;
		}
		super.dispatchDraw(canvas);
	}
}
