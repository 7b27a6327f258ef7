/*
 * Extends HorizontalScrollView for arrow-key navigation. It plays a directional sound on each
 * successful arrow scroll, and it scrolls focused items so they keep a 200 px margin from the
 * visible edges instead of just touching them.
 */
package com.mivinex.itvision.ui.view.gridlayoutview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.widget.HorizontalScrollView;

public class TvHorizontalScrollView extends HorizontalScrollView {

	public TvHorizontalScrollView(Context context) {
		this(context, null);
	}

	public TvHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TvHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 方向键滚动成功时播放对应方向的音效
	 */
	@Override
	public boolean arrowScroll(int direction) {
		// The sound plays only when the framework actually moved focus or scrolled.
		boolean isScroll = super.arrowScroll(direction);
		if (isScroll)
			playSoundEffect(SoundEffectConstants
					.getContantForFocusDirection(direction));

		return isScroll;
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		int windowWidth, scrollOffset, fadingEdge, rightOrBottom, leftOrTop, rightOrBottomBounds, leftOrTopBounds;
		if (getChildCount() == 0)
			return 0;
		windowWidth = getWidth();
		scrollOffset = getScrollX();
		fadingEdge = getHorizontalFadingEdgeLength();
		// The inner bounds sit 200 px inside each visible edge. The fading-edge length is added
		// unless the rect touches the start or end of the content.
		leftOrTopBounds = scrollOffset + 200;
		rightOrBottomBounds = windowWidth + scrollOffset - 200;

		if (rect.left > 0)
			leftOrTopBounds += fadingEdge;
		if (rect.right < (getChildAt(0)).getWidth())
			rightOrBottomBounds -= fadingEdge;
		rightOrBottom = rect.right;
		leftOrTop = rect.left;
		// Example: width 1920, scrollX 0 and no fading edge give bounds 200..1720. A rect at
		// 1600..1900 scrolls right by min(1400, 180) = 180. A rect lying left of both bounds
		// scrolls left, never past scroll position 0. All other cases use the framework's
		// calculation.
		if (leftOrTop < leftOrTopBounds && rightOrBottom < rightOrBottomBounds) {

			return Math.max(leftOrTop - leftOrTopBounds, -scrollOffset);
		} else if (leftOrTop > leftOrTopBounds
				&& rightOrBottom > rightOrBottomBounds) {

			return Math.min(leftOrTop - leftOrTopBounds, rightOrBottom
					- rightOrBottomBounds);
		} else {
			return super.computeScrollDeltaToGetChildRectOnScreen(rect);
		}

	}
}
