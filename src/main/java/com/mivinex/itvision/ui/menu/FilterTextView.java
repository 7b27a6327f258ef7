/*
 * Acts as a filter item that turns blue when it gains focus and sets the previously focused item
 * of its parent FilterLinearLayout back to white. It then has the parent notify its listener, and
 * a click dismisses the attached popup if one is set.
 */
package com.mivinex.itvision.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class FilterTextView extends TextView implements View.OnClickListener {

    public PopupWindow mPopup;

    OnFocusChangeListener mListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // The cast requires each FilterTextView to sit directly inside a
                // FilterLinearLayout, otherwise a ClassCastException is thrown.
                FilterLinearLayout nowContainer = (FilterLinearLayout) v.getParent();
                if (nowContainer.mFocusvView != null) {
                    nowContainer.mFocusvView.setTextColor(Color.rgb(0xff, 0xff, 0xff));
                }

                nowContainer.mFocusvView = (FilterTextView) v;
                nowContainer.mFocusvView.setTextColor(Color.rgb(0x5c, 0xb0, 0xff));

                // Runs after mFocusvView is updated, so the listener sees the new item.
                nowContainer.notifyFocusChange();
            }
        }
        
    };


    public FilterTextView(Context context) {
        super(context);
        setOnFocusChangeListener(mListener);
        setOnClickListener(this);
    }

    public FilterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFocusChangeListener(mListener);
        setOnClickListener(this);
    }

    public FilterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnFocusChangeListener(mListener);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // mPopup is assigned from outside, and a click does nothing while it is null.
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }
}
