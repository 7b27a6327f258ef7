/*
 * One overlay shared by three gestures. Each change method computes a value and passes text plus a
 * 0–100 percent to show, which makes the view visible and restarts the hide timer. Brightness is
 * written to the given activity's window only, not to the system setting. Volume is kept as a
 * float during a gesture, so small deltas build up, and it is reread from the system only after
 * the overlay has hidden.
 */
package com.mivinex.itvision.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 播放器手势的提示浮层：上下滑动时改变窗口亮度或媒体音量并显示百分比，左右滑动时显示要跳到的
 * 时间。每次变化都会显示出来，停止变化约1秒后自动隐藏。亮度作用于setActivity给出的窗口。
 */
public class LightnessVolumeView extends LinearLayout {

	private static final long HIDE_DELAY = 1000;

	/**
	 * Null until setActivity is called; changeLightness does nothing until then.
	 */
	private Activity mActivity;
	private AudioManager mAudioManager;

	private TextView mTitle;
	private ProgressBar mProgress;

	/** 当前一次手势中的音量（小数，便于按像素慢慢累加）；-1表示需要重新读取系统音量 */
	private float mVolume = -1f;

	/**
	 * Resetting mVolume makes the next gesture start from the current system volume, including
	 * changes made elsewhere in the meantime.
	 */
	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			setVisibility(GONE);
			mVolume = -1f;
		}
	};

	public LightnessVolumeView(Context context) {
		this(context, null);
	}

	public LightnessVolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int pad = dp(12);
		setPadding(pad * 2, pad, pad * 2, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xA0000000);
		bg.setCornerRadius(dp(6));
		setBackgroundDrawable(bg);

		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTitle.setGravity(Gravity.CENTER);
		addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// A maximum of 100 lets every percent be passed through unchanged.
		mProgress.setMax(100);
		LayoutParams lp = new LayoutParams(dp(140), LayoutParams.WRAP_CONTENT);
		lp.topMargin = dp(8);
		addView(mProgress, lp);

		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Hidden until the first gesture.
		setVisibility(GONE);
	}

	/**
	 * 设置要调节亮度的Activity（取其窗口）
	 */
	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 亮度改变delta（-1到1，占满亮度范围的比例），正数变亮。
	 */
	public void changeLightness(float delta) {
		if (mActivity == null) {
			return;
		}
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		float brightness = lp.screenBrightness;
		// A negative screenBrightness means the window follows the system setting. The system
		// setting's 0–255 value is read instead, with 128 used when it cannot be read.
		if (brightness < 0) {
			// The window follows the system setting until the first change.
			int system = Settings.System.getInt(mActivity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, 128);
			brightness = system / 255f;
		}
		// Example: a system value of 128 gives 0.50; a delta of 0.1 gives 0.60, shown as 60%. The
		// lower bound is 0.01, so the window is never set to 0.
		brightness = Math.max(0.01f, Math.min(1f, brightness + delta));
		lp.screenBrightness = brightness;
		mActivity.getWindow().setAttributes(lp);
		show("亮度 " + Math.round(brightness * 100) + "%", Math.round(brightness * 100));
	}

	/**
	 * 媒体音量改变delta（-1到1，占满音量范围的比例），正数变大。
	 */
	public void changeVolume(float delta) {
		if (mAudioManager == null) {
			return;
		}
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (max <= 0) {
			return;
		}
		if (mVolume < 0) {
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		// Example: with max 15 and current 7, a delta of 0.1 stores 8.5, sets the stream to 9 and
		// shows 57%. A delta of 0.02 adds only 0.3, so the stream changes once the running value
		// passes a rounding point.
		mVolume = Math.max(0f, Math.min(max, mVolume + delta * max));
		// Flags of 0 show no system volume panel.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(mVolume), 0);
		int percent = Math.round(mVolume * 100 / max);
		show("音量 " + percent + "%", percent);
	}

	/**
	 * 显示拖动要跳到的位置，如“01:05 / 45:00”（毫秒）。
	 */
	public void showSeek(long position, long duration) {
		// A zero or negative duration gives 0%. Example: 65000ms of 2700000ms gives 2%.
		int percent = duration > 0 ? (int) (position * 100 / duration) : 0;
		show(formatTime(position) + " / " + formatTime(duration), percent);
	}

	private void show(String text, int percent) {
		mTitle.setText(text);
		mProgress.setProgress(percent);
		setVisibility(VISIBLE);
		// Removing before posting means the overlay hides 1s after the latest change, not the
		// first.
		removeCallbacks(mHideRunnable);
		postDelayed(mHideRunnable, HIDE_DELAY);
	}

	private static String formatTime(long ms) {
		// Negative times show as zero, and hours appear only when nonzero. Examples: 65000ms gives
		// "01:05", and 3725000ms gives "1:02:05".
		long totalSeconds = Math.max(0, ms) / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds / 60) % 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
