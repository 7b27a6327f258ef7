/*
 * A key-driven popup with two rows: aspect ratio and bitrate. Up and down move a highlight between
 * the rows (index 0 or 1). Left and right cycle the value of the highlighted row, update its label
 * and tell the listener. A ratio change is also saved to shared preferences under "aspectRatio".
 * The constructor restores the saved ratio and finds the bitrate entry whose play URL matches the
 * one now playing.
 */
package com.mivinex.itvision.ui.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.data.model.Bitrate;
import com.mivinex.itvision.xinhua.R;

import java.util.List;

public class MediaControlerPopupWindow extends PopupWindow{
	
	private View mRootLayout;

	private View aspectRatioLayout;
	private View multiRateLayout;

	private TextView aspectRatioTV;
	private TextView multiRateTV;


	/**
	 * Highlighted row: 0 is aspect ratio, 1 is bitrate. Up and down only toggle between these two
	 * values.
	 */
	private int index=0;
	private View.OnKeyListener mOnKeyListener;
	
	private String[] aspectRatio={"全屏","4:3","16:9"};
	/**
	 * Index into aspectRatio, always within 0 to 2 after any key press.
	 */
	private int ratioFlag;
	private int rateFlag=0;
	/**
	 * Stays 0 when the list is null or empty, which turns off bitrate cycling. It also guards
	 * every modulo by this size.
	 */
	private int BiratesListSize;
	
	private OnMediaControlerListener onMediaControlerListener;
	
	public interface OnMediaControlerListener{
		void setVideoAspectRatio(String aspectRatio);
		void setVideoBirates(String playUrl);
	}

	public MediaControlerPopupWindow(Context context,final List<Bitrate> list,String playingUrl, OnMediaControlerListener listener) {
		BiratesListSize=0;
		mRootLayout = LayoutInflater.from(context).inflate(R.layout.mediacontrolpopupwindow, null);
		setContentView(mRootLayout);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		onMediaControlerListener=listener;
		
		aspectRatioLayout = mRootLayout.findViewById(R.id.aspect_ratio_layout);
		multiRateLayout = mRootLayout.findViewById(R.id.multi_rate_layout);
		aspectRatioTV = (TextView) mRootLayout.findViewById(R.id.display_scale);
		multiRateTV = (TextView) mRootLayout.findViewById(R.id.display_bitrates);

		
		mOnKeyListener=new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dismiss();
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:					
						if(index==0){
							index=1;
							aspectRatioLayout.setBackgroundResource(R.drawable.user_center_user_bn_default);
							multiRateLayout.setBackgroundResource(R.drawable.user_center_user_bn_focus);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_UP:					
						if(index==1){
							index=0;
							aspectRatioLayout.setBackgroundResource(R.drawable.user_center_user_bn_focus);
							multiRateLayout.setBackgroundResource(R.drawable.user_center_user_bn_default);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if(index==0){
							// The 3 is added before the modulo because Java's % keeps the sign of
							// a negative operand: (0 - 1) % 3 is -1. With the 3 added, 0 wraps to
							// (0 - 1 + 3) % 3 = 2.
							ratioFlag=(ratioFlag-1+3)%3;
							aspectRatioTV.setText(aspectRatio[ratioFlag]);
							onMediaControlerListener.setVideoAspectRatio(aspectRatio[ratioFlag]);
							ITVApplication.sharedPreferences.edit().putString("aspectRatio", aspectRatio[ratioFlag]).commit();
						}else if(index==1){
							if(BiratesListSize!=0){
								// The same wrap for bitrates. With 4 entries, rateFlag 0 becomes
								// (0 - 1 + 4) % 4 = 3.
								rateFlag=(rateFlag-1+BiratesListSize)%BiratesListSize;
								multiRateTV.setText(list.get(rateFlag).formatName);
								onMediaControlerListener.setVideoBirates(list.get(rateFlag).playUrl);
							}
						}
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if(index==0){
							// Wraps forward: 2 becomes (2 + 1) % 3 = 0.
							ratioFlag=(ratioFlag+1)%3;
							aspectRatioTV.setText(aspectRatio[ratioFlag]);
							onMediaControlerListener.setVideoAspectRatio(aspectRatio[ratioFlag]);
							ITVApplication.sharedPreferences.edit().putString("aspectRatio", aspectRatio[ratioFlag]).commit();
						}else if(index==1){
							if(BiratesListSize!=0){
								rateFlag=(rateFlag+1)%BiratesListSize;
								multiRateTV.setText(list.get(rateFlag).formatName);							
								onMediaControlerListener.setVideoBirates(list.get(rateFlag).playUrl);
							}
						}
						break;
					default:
						break;
					}

				}
				// Returns false even for handled keys, so the event also continues to other
				// handlers.
				return false;
			}
		};
		
		mRootLayout.setOnKeyListener(mOnKeyListener);
		
		// The root must be focusable, including in touch mode, for its key listener to receive
		// events. A focusable popup lets its window take key input.
		mRootLayout.setFocusable(true);
		
		mRootLayout.setFocusableInTouchMode(true);
		
		setFocusable(true);

		
		// The first label in aspectRatio is the default when nothing has been saved.
		String currentAspectRatio = ITVApplication.sharedPreferences.getString("aspectRatio", "全屏");
		
		// A saved value that matches no label leaves ratioFlag at 0 while the label still shows
		// the saved string.
		for(int i=0;i<aspectRatio.length;i++){
			if(aspectRatio[i].equals(currentAspectRatio)){
				ratioFlag=i;
			}
		}
		
		aspectRatioTV.setText(currentAspectRatio);
		
		// The first entry whose URL matches sets rateFlag and the label, then returns from the
		// constructor. Each mismatch before it writes the fallback label, so when nothing matches
		// the fallback stays and rateFlag stays 0. playingUrl must be non-null whenever the list
		// has entries.
		if(list!=null&&list.size()!=0){
			BiratesListSize=list.size();
			for(int i=0;i<list.size();i++){
				if(playingUrl.equals(list.get(i).playUrl)){
					rateFlag=i;
					multiRateTV.setText(list.get(i).formatName);
					return;
				}else {
					multiRateTV.setText("原视频码率");
				}
			}
					
		}else {
			multiRateTV.setText("原视频码率");
		}
	}

};
