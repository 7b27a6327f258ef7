/*
 * Wraps View.postOnAnimation, which needs API 16, to run a callback on the next animation frame.
 */
package com.mivinex.itvision.ui.image;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable callback) {
		view.postOnAnimation(callback);
	}
}
