/*
 * Overrides both startScroll forms, so every scroll lasts 500ms with the caller's interpolator,
 * whatever distance is involved. Flings and other Scroller methods keep their usual behaviour.
 */
package com.mivinex.itvision.ui.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的Scroller。HomePageActivity通过反射把它放进ViewPager的mScroller，
 * 使每次翻页（点击标签或滑动松手）都用同样的时长完成，而不是ViewPager按距离算出的较短时长。
 */
public class FixedSpeedScroller extends Scroller {

	/** 每次滚动的时长（毫秒） */
	private static final int DURATION = 500;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration ViewPager asks for is ignored.
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	/**
	 * Without this, the four-argument form would use Scroller's default duration instead of
	 * DURATION.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
