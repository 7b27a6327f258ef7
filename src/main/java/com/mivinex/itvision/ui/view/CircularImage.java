/*
 * Draws the image the normal ImageView way into an offscreen layer, then erases everything outside
 * a circle centred in the content area. The circle path is rebuilt only when the size changes, and
 * the same path is reused on each draw.
 */
package com.mivinex.itvision.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按ImageView原本的方式画出图片，再去掉内切圆以外的部分。
 */
public class CircularImage extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path maskPath = new Path();

	public CircularImage(Context context) {
		this(context, null);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Clears everything outside the circle from the layer the image was drawn into.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// With inverse fill, drawing the path covers everything outside the circle, and CLEAR
		// erases exactly that area.
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		maskPath.reset();
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
		// The circle fits the content area, centred.
		float contentW = w - getPaddingLeft() - getPaddingRight();
		float contentH = h - getPaddingTop() - getPaddingBottom();
		// Example: at 100x80 with 10px padding on every side, the content is 80x60, the radius is
		// 30 and the centre is (50, 40).
		float radius = Math.min(contentW, contentH) / 2f;
		maskPath.addCircle(getPaddingLeft() + contentW / 2f, getPaddingTop() + contentH / 2f,
				radius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no image or no size, it draws normally and skips the costly layer.
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		// The layer confines CLEAR to the image's own pixels; without it, the erase would also cut
		// through whatever lies behind the view. restoreToCount composites the result.
		int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(saveCount);
	}
}
