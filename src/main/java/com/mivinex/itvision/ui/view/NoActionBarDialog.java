/*
 * A centered confirm dialog with a title and two text buttons, sized from dimension resources. A
 * click on either button calls the matching listener method, if one is set, and then always
 * dismisses the dialog.
 */
package com.mivinex.itvision.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivinex.itvision.xinhua.R;

public class NoActionBarDialog extends Dialog {

    private Context mContext;
    private View mRootView;
    
    private OnClickDialogListener listener;
    
    private TextView mTitle;
    private TextView mLeft;
    private TextView mRight;

    public interface OnClickDialogListener {
        public void onClickLeft();
        public void onClickRight();
    }

    public NoActionBarDialog(Context context, String title, String leftShow,
            String rightShow) {
        
        // Uses the platform's Holo dialog theme without an action bar.
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_noactionbar_layout, null);
        this.setContentView(mRootView);
        getWindow().setGravity(Gravity.CENTER);      
        // Pixel offsets are truncated to int, which is what setLayout takes.
        int width=mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_show_width);
        int height=mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_show_height);
        getWindow().setLayout(width, height);
        mTitle = (TextView) mRootView.findViewById(R.id.title_tv);
        mLeft = (TextView) mRootView.findViewById(R.id.left_tv);
        mRight = (TextView) mRootView.findViewById(R.id.right_tv);
        
        mTitle.setText(title);
        mLeft.setText(leftShow);
        mRight.setText(rightShow);
        
        // The listener is read when the click happens, so setOnClickDialogListener may be called
        // after construction.
        mLeft.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(null != listener){
                    listener.onClickLeft();
                }
                // Dismisses whether or not a listener exists.
                dismiss();
            }});
        
        mRight.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(null != listener){
                    listener.onClickRight();
                }
                dismiss();
            }});
    }
    
    /**
     * A String argument selects this overload over Dialog's setTitle(CharSequence), so it changes
     * the title TextView. A plain CharSequence argument goes to Dialog's version instead.
     */
    public void setTitle(String title){
        mTitle.setText(title);
    }
    
    public void setLeftShow(String leftShow){
        mLeft.setText(leftShow);
    }

    public void setRightShow(String rightShow){
        mRight.setText(rightShow);
    }

    public void setOnClickDialogListener(OnClickDialogListener mListener){
        this.listener = mListener;
    }
}
