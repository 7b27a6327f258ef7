/*
 * Scroll view that logs whether each move is mostly vertical or horizontal relative to where the
 * touch went down. Every event is still passed to ScrollView unchanged, so scrolling itself
 * behaves as usual.
 */
package com.mivinex.itvision.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 
 * 项目名称: com.mivinex.itvision.ui.view 类名称: CustomScrollView 描述:自定义scrollView，在日志中记录滑动方向
 */
public class CustomScrollView extends ScrollView {

    private float xLast;
    private float yLast;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("touch", "ACTION_DOWN===1=====");
                // Raw screen coordinates are used, not view-relative ones, so the distances are
                // not affected by the content scrolling.
                xLast = ev.getRawX();
                yLast = ev.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:// 比较水平和竖直方向的滑动距离
                final float curX = ev.getRawX();
                final float curY = ev.getRawY();
                // Distances are measured from the down point, since xLast and yLast are only set
                // on ACTION_DOWN. For example dx 5 and dy 20 logs the "fase" line, while equal
                // distances log the "true" one.
                if ((Math.abs(curX - xLast)) < (Math.abs(curY - yLast))) {

                    Log.d("touch", "ACTION_MOVE===1==fase===");
                } else {
                    Log.d("touch", "ACTION_MOVE===1==true===");
                }
                break;

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

}
