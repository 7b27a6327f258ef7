/*
 * Encodes a string into a square QR code bitmap with ZXing, copying each matrix module into an
 * ARGB pixel array, then optionally drawing a logo scaled into the centre. Nothing is kept between
 * calls.
 */
package com.mivinex.itvision.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class EncodingHandler {

	/** 二维码边长（像素） */
	private static final int QR_SIZE = 400;
	private static final int BLACK = 0xFF000000;
	private static final int WHITE = 0xFFFFFFFF;

	/**
	 * 把content编成二维码；logo不为空时画在中间（边长为二维码的1/5）。
	 * 纠错级别用H，被logo盖住的部分仍能识别。
	 */
	public Bitmap createQRCode(String content, Bitmap logo) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE,
				QR_SIZE, hints);
		// Taken from the matrix rather than QR_SIZE, since the writer can return a larger matrix
		// when the content needs more modules than fit.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index y * width + x matches the setPixels call below, which uses width
				// as its stride.
				pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
			// With a 400-pixel code the logo square is 80 pixels, running from 160 to 240 on both
			// axes.
			int logoSize = width / 5;
			int left = (width - logoSize) / 2;
			int top = (height - logoSize) / 2;
			Canvas canvas = new Canvas(bitmap);
			// A null source rect draws the whole logo stretched into the square, so a non-square
			// logo is distorted.
			canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
		}
		return bitmap;
	}
}
