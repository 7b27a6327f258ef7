/*
 * ViewPager that reports single taps to a registered listener while keeping normal paging. It can
 * also advance its pages on a timer through the public mHandler.
 */
package com.mivinex.itvision.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SingleTapUpViewPager extends ViewPager{

	private SingleTapUpListener mSingleTapUpListener;
	private GestureDetector mGestureDetector;
	public final int AUTOSCROLL = 0;
	public SingleTapUpViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(getContext(),new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {

				return mSingleTapUpListener.onSingleTapUp(e);
			}
		});
	}
	public void setOnSingleTapUpListener(SingleTapUpListener l) {
		mSingleTapUpListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector only observes the event and the pager still handles it, so swipes
		// keep working alongside tap detection.
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public interface SingleTapUpListener {
		boolean onSingleTapUp(MotionEvent e);
	}

	public Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case AUTOSCROLL:
				// Each AUTOSCROLL message moves one page forward and wraps, e.g. with 4 pages at
				// index 3 it goes to (3+1)%4 = 0, then reposts itself after 3000 ms, so a single
				// message starts a repeating cycle. A missing or empty adapter ends the cycle
				// because nothing is reposted.
				if (getAdapter() != null && getAdapter().getCount() > 0) {
					setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
					mHandler.sendEmptyMessageDelayed(AUTOSCROLL, 3000L);
				}
				
				break;

			default:
				break;
			}
			
			return false;
		}
	}); 
}
