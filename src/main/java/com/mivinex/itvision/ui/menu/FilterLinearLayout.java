/*
 * Acts as a container of filter items that tracks which child item has focus and passes focus
 * changes on to an optional listener. FilterTextView children write mFocusvView and call
 * notifyFocusChange.
 */
package com.mivinex.itvision.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FilterLinearLayout extends LinearLayout {
    public IContentChangeListener mContentChangeListener;

    /**
     * Set by the child that gains focus, and null until one does.
     */
    public FilterTextView mFocusvView;

    public FilterLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FilterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterLinearLayout(Context context) {
        super(context);
    }

    public void notifyFocusChange() {
        if (mContentChangeListener != null) {
            mContentChangeListener.onFilterContentChanged(this);
        }
    }
}
