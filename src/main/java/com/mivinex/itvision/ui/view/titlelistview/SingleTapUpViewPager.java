/*
 * A ViewPager that feeds every touch event it handles to a GestureDetector, so a registered
 * listener learns of single taps while paging still works. The detector's verdict is ignored, so a
 * tap never stops the pager from seeing the event.
 */
package com.mivinex.itvision.ui.view.titlelistview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 用于监听点击事件的ViewPager
 */
public class SingleTapUpViewPager extends ViewPager {

    public static interface SingleTapUpListener {
        public boolean onSingleTapUp(MotionEvent ev);
    }

    private SingleTapUpListener mSingleTapUpListener;

    /**
     * Created in a field initializer, which runs after the ViewPager constructor, so getContext is
     * already set.
     */
    private GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // With no listener a tap reports as unhandled.
            if (mSingleTapUpListener == null) {
                return false;
            }
            return mSingleTapUpListener.onSingleTapUp(e);
        }
    });

    public SingleTapUpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleTapUpListener(SingleTapUpListener l) {
        this.mSingleTapUpListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The result is discarded, so the listener's return value cannot consume the event;
        // ViewPager still decides what onTouchEvent returns.
        mGestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
