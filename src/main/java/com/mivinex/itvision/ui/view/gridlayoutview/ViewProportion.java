/*
 * Sizes a view to full screen, a centered 4:3 box or a centered 16:9 box, using the display's
 * pixel size. Both boxes are computed up front, and the requested one is applied as RelativeLayout
 * parameters with equal margins on the two free sides.
 */
package com.mivinex.itvision.ui.view.gridlayoutview;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 
 * @ClassName: ViewProportion
 * @Description: 根据比例给定的View设置展示的参数，最终结果是View长宽尺寸，居中放置
 */
public class ViewProportion {
	/**
	 * 宽度
	 */
	int widthPX;
	/**
	 * 高度
	 */
	int heightPX;

	/**
	 * Values accepted for the Proportion argument. Any other value leaves the view's layout
	 * parameters unchanged.
	 */
	private final int MATCH_PARENT = 0;
	private final int FOUR_THREE = 1;
	private final int SIXTEEN_NINE = 2;
	private RelativeLayout.LayoutParams rlp_four;
	private RelativeLayout.LayoutParams rlp_sixteen;
	private RelativeLayout.LayoutParams rlp_m;

	public ViewProportion(Activity context, View view, int Proportion) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		widthPX = mDisplayMetrics.widthPixels;
		heightPX = mDisplayMetrics.heightPixels;
		Log.d("ViewProportion", "widthPX:" + widthPX + " heightPX:" + heightPX);
		// Screens at least as wide as the proportion are fitted to the height, narrower ones to the
		// width.
		float screenRatio = (float) widthPX / heightPX;
		// Integer division happens before multiplication, so sizes are truncated. Example for
		// 1920×1080: the width is 1080 / 3 × 4 = 1440 and each side margin is (1920 − 1440) / 2 =
		// 240.
		if (screenRatio >= 4f / 3) {
			rlp_four = new RelativeLayout.LayoutParams(heightPX / 3 * 4,
					heightPX);
			int horizontalMargin = (widthPX - heightPX / 3 * 4) / 2;
			rlp_four.setMargins(horizontalMargin, 0, horizontalMargin, 0);
		} else {
			// Screens narrower than 4:3 get bars above and below instead. Example for 1280×1024:
			// the height is 1280 / 4 × 3 = 960 and each margin is (1024 − 960) / 2 = 32.
			int verticalMargin = (heightPX - widthPX / 4 * 3) / 2;
			rlp_four = new RelativeLayout.LayoutParams(widthPX,
					widthPX / 4 * 3);
			rlp_four.setMargins(0, verticalMargin, 0, verticalMargin);
		}

		if (screenRatio >= 16f / 9) {
			int horizontalMargin = (widthPX - heightPX / 9 * 16) / 2;
			rlp_sixteen = new RelativeLayout.LayoutParams(heightPX / 9 * 16,
					heightPX);
			rlp_sixteen.setMargins(horizontalMargin, 0, horizontalMargin, 0);
		} else {
			int verticalMargin = (heightPX - widthPX / 16 * 9) / 2;
			rlp_sixteen = new RelativeLayout.LayoutParams(widthPX,
					widthPX / 16 * 9);
			rlp_sixteen.setMargins(0, verticalMargin, 0, verticalMargin);
		}

		rlp_m = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rlp_m.setMargins(0, 0, 0, 0);

		// Only the chosen parameter object is applied, and the other two are discarded.
		switch (Proportion) {
		case MATCH_PARENT:
			view.setLayoutParams(rlp_m);
			break;
		case FOUR_THREE:
			view.setLayoutParams(rlp_four);
			break;
		case SIXTEEN_NINE:
			view.setLayoutParams(rlp_sixteen);
			break;
		}
	}

}
