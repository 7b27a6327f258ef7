package com.mivinex.itvision.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mivinex.itvision.ui.view.LightnessVolumeView;

import io.vov.vitamio.widget.VideoView;

/**
 * 播放画面上的手势：左右滑动快进快退，左半边上下滑动调亮度，右半边上下滑动调音量，
 * 变化通过LightnessVolumeView显示；单击交给OnSingleTapUpListener。
 */
public class PlayerGesture implements GestureDetector.OnGestureListener {

	/** 从画面一边滑到另一边对应的时长（毫秒） */
	private static final long SEEK_RANGE = 120 * 1000;
	/** 手指停下这么久后才真正跳转，避免拖动中反复seek */
	private static final long SEEK_DELAY = 300;

	private static final int MODE_NONE = 0;
	private static final int MODE_SEEK = 1;
	private static final int MODE_LIGHTNESS = 2;
	private static final int MODE_VOLUME = 3;

	private VideoView mVideoView;
	private LightnessVolumeView mLightnessVolumeView;
	private OnSingleTapUpListener mOnSingleTapUpListener;

	/** 本次手势的类型，在第一次滑动时确定 */
	private int mMode = MODE_NONE;
	private long mSeekTarget;

	private final Runnable mSeekRunnable = new Runnable() {
		@Override
		public void run() {
			mVideoView.seekTo((int) mSeekTarget);
		}
	};

	public PlayerGesture(VideoView videoView, LightnessVolumeView lightnessVolumeView,
			OnSingleTapUpListener listener) {
		mVideoView = videoView;
		mLightnessVolumeView = lightnessVolumeView;
		mOnSingleTapUpListener = listener;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		mMode = MODE_NONE;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (mOnSingleTapUpListener != null) {
			mOnSingleTapUpListener.onSingleTapUp(e);
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		int width = mVideoView.getWidth();
		int height = mVideoView.getHeight();
		if (width == 0 || height == 0) {
			return false;
		}
		if (mMode == MODE_NONE) {
			// The first move decides the gesture: mostly sideways seeks, otherwise the half of
			// the picture where the finger went down picks brightness or volume.
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				long duration = mVideoView.getDuration();
				if (duration <= 0) {
					return false;
				}
				mMode = MODE_SEEK;
				mSeekTarget = mVideoView.getCurrentPosition();
			} else {
				float downX = e1 != null ? e1.getX() : e2.getX();
				mMode = downX < width / 2f ? MODE_LIGHTNESS : MODE_VOLUME;
			}
		}
		switch (mMode) {
		case MODE_SEEK:
			long duration = mVideoView.getDuration();
			// Finger to the right moves forward; distanceX is the last step, so the target is
			// built up step by step from where the gesture began.
			mSeekTarget -= (long) (distanceX / width * SEEK_RANGE);
			mSeekTarget = Math.max(0, Math.min(duration, mSeekTarget));
			mLightnessVolumeView.showSeek(mSeekTarget, duration);
			mVideoView.removeCallbacks(mSeekRunnable);
			mVideoView.postDelayed(mSeekRunnable, SEEK_DELAY);
			break;
		case MODE_LIGHTNESS:
			// distanceY is positive when the finger moves up, which raises the level.
			mLightnessVolumeView.changeLightness(distanceY / height);
			break;
		case MODE_VOLUME:
			mLightnessVolumeView.changeVolume(distanceY / height);
			break;
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/**
	 * 单击播放画面的回调
	 */
	public interface OnSingleTapUpListener {
		void onSingleTapUp(MotionEvent e);
	}
}
