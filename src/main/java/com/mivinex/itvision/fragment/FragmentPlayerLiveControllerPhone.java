/*
 * Drives the on-screen controls over a live stream. It reads a channel name from the fragment
 * arguments, binds the title, back, play/pause, screen-switch and aspect-ratio controls, and
 * forwards each action to the host activity through OnPlayerControllerListener. A touch on the
 * root view slides the top and bottom bars in or out, while touches on the bars themselves are
 * consumed so they don't toggle them. The host calls startPrepare and prepareCompletion to show
 * and hide the loading indicator and refreshBattery to update the battery display. Everything
 * except the loading calls needs initAllMembers to have run first.
 */
package com.mivinex.itvision.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.config.WSConfig;
import com.mivinex.itvision.ui.view.AutoSwitchTextView;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentPlayerLiveControllerPhone extends RequestFragment implements View.OnClickListener, View.OnTouchListener {

	private TextView playNameTextView;
	private String channelName;
	private OnPlayerControllerListener mCallback;
	private FragmentActivity activity;
	private ImageButton mDlnaOpen;
	private View info_loading;
	private View topView;
	private View bottomView;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host activity that does not implement OnPlayerControllerListener fails here with a
			// ClassCastException, so every later mCallback call can rely on a listener being
			// present.
			mCallback = (OnPlayerControllerListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		// Requires the fragment to have been given arguments, or getArguments() returns null and
		// this line throws; a missing "channelName" key leaves the title empty.
		channelName = getArguments().getString("channelName");
		super.onCreate(savedInstanceState);
	};

	@Override
	public int getContentViewId() {
		return R.layout.videoviewcontroller;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mRootView.setOnTouchListener(this);
		playNameTextView = (TextView) mRootView.findViewById(R.id.play_name);
		playNameTextView.setText(channelName);
		info_loading = mRootView.findViewById(R.id.info_loading);
		mRootView.findViewById(R.id.play_back).setOnClickListener(this);
		mRootView.findViewById(R.id.play_play).setOnClickListener(this);
		mRootView.findViewById(R.id.play_switchscreen).setOnClickListener(this);
		AutoSwitchTextView autoSwitchTextView = (AutoSwitchTextView) mRootView.findViewById(R.id.play_switchVideoDisplay);

		// LinkedHashMap keeps insertion order, so the switcher receives the four display modes in
		// the order they are put here, starting with VIDEO_FULL.
		Map<String, Object> keyValues = new LinkedHashMap<String, Object>();

		keyValues.put("全屏", WSConfig.VIDEO_FULL);
		keyValues.put("4:3", WSConfig.VIDEO_FOUR_THREE);
		keyValues.put("16:9", WSConfig.VIDEO_SIXTEEN_NINE);
		keyValues.put("原始", WSConfig.VIDEO_ORIGIN);
		autoSwitchTextView.setTextAdapter(keyValues);
		autoSwitchTextView.setOnSwitchTextValueListener(new AutoSwitchTextView.OnSwitchTextValueListener() {

			@Override
			public void onClick(String keyText, Object keyValue) {
				// The cast requires each WSConfig value stored in keyValues to box to Integer.
				mCallback.onSwitchVideoDisplay((Integer) keyValue);
			}
		});
		topView = mRootView.findViewById(R.id.play_top_layout);
		// Returning true consumes touches on the bar, so they never reach the root's onTouch and a
		// tap on a bar doesn't hide the controls.
		topView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		bottomView = mRootView.findViewById(R.id.play_buttom_layout);
		bottomView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

		mDlnaOpen = (ImageButton) mRootView.findViewById(R.id.dlna_open_imageButton);
	}

	private void enterAnimation() {
		topView.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.VISIBLE);
		// The top bar starts at -1 and the bottom bar at 1, mirrored, with both ending at 0, so
		// the two bars slide in from opposite sides over the same duration.
		Utility.translateAnimationmethod(topView, 0, 0, -1f, 0, 600);
		Utility.translateAnimationmethod(bottomView, 0, 0, 1f, 0, 600);
	}

	private void exitAnimation() {
		Utility.translateAnimationmethod(topView, 0, 0, 0, -1f, 600);
		Utility.translateAnimationmethod(bottomView, 0, 0, 0, 1f, 600);
		topView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_back: {
			activity.onBackPressed();
			break;
		}
		case R.id.play_play: {
			mCallback.onPlayOrPause();
			break;
		}
		case R.id.play_switchscreen: {
			mCallback.onSwitchScreen();
			break;
		}
		default:
			break;
		}
	}

	public void startPrepare() {
		// The null check lets the host call this before initAllMembers has found the view, in
		// which case the call does nothing.
		if (info_loading != null)
			info_loading.setVisibility(View.VISIBLE);
	}

	public void prepareCompletion(String duration) {
		if (info_loading != null)
			info_loading.setVisibility(View.GONE);
	}

	public void refreshBattery(int batteryInterval, String batteryPercent) {
		ImageButton system_battery_image = (ImageButton) mRootView.findViewById(R.id.system_battery_image);
		TextView system_battery_text = (TextView) mRootView.findViewById(R.id.system_battery_text);
		// batteryInterval must be a valid index into WSConfig.currentBatteryImgArr, or this throws
		// ArrayIndexOutOfBoundsException; both views are looked up again on every call.
		system_battery_image.setImageResource(WSConfig.currentBatteryImgArr[batteryInterval]);
		system_battery_text.setText(batteryPercent);
	}

	public boolean onTouch(View v, MotionEvent event) {
		// The top bar's visibility stands for both bars, since enterAnimation and exitAnimation
		// always change them together.
		if (topView.getVisibility() == View.GONE) {
			enterAnimation();
		} else {
			exitAnimation();
		}
		// Returning false leaves the event unconsumed, so the root view's own touch handling still
		// runs.
		return false;
	}

	public View getDlnaOpenView() {
		// Null until initAllMembers has run.
		return mDlnaOpen;
	}
}
