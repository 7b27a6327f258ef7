/*
 * Drives the on-demand playback controls. It shows the title from the "channelName" argument, a
 * seek bar with current and total time, and back, play/pause, screen-switch and aspect-ratio
 * controls, forwarding user actions to the host activity through OnPlayerControllerListener. The
 * host feeds it state: prepareCompletion sets the duration and seek range, onPlayCurrentPosition
 * moves the bar, and setBundle swaps the title when the film changes. Any move of the bar updates
 * the current-time text, but a seek goes back to the host only when the finger lifts. A tap on the
 * root view slides the top and bottom bars in or out.
 */
package com.mivinex.itvision.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.config.WSConfig;
import com.mivinex.itvision.ui.view.AutoSwitchTextView;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 点播播放控制器
 */
public class FragmentPlayerVODControllerPhone extends RequestFragment implements View.OnClickListener, View.OnTouchListener {
	private TextView playNameTextView;
	private TextView player_current_timeTextView;
	private TextView player_total_timeTextView;
	private SeekBar player_seekbar;
	private String channelName;
	private OnPlayerControllerListener mCallback;
	private FragmentActivity activity;

	private View topView;
	private View bottomView;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that doesn't implement OnPlayerControllerListener fails here with a
			// ClassCastException, so mCallback is set once the fragment is attached.
			mCallback = (OnPlayerControllerListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		// Requires arguments to have been set before the fragment is created, or getArguments()
		// returns null and this throws.
		channelName = getArguments().getString("channelName");
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getContentViewId() {
		return R.layout.videoviewcontroller_vod;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mRootView.setOnTouchListener(this);

		playNameTextView = (TextView) mRootView.findViewById(R.id.play_name);
		player_current_timeTextView = (TextView) mRootView.findViewById(R.id.player_current_time);
		player_total_timeTextView = (TextView) mRootView.findViewById(R.id.player_total_time);

		playNameTextView.setText(channelName);
		// The total time stays blank until prepareCompletion supplies the duration.
		player_total_timeTextView.setText("");

		player_seekbar = (SeekBar) mRootView.findViewById(R.id.player_seekbar);
		player_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek is requested once, on release, with the bar's progress in the same
				// units as the max set by prepareCompletion.
				mCallback.onSeekToPosition(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is not checked, so the label follows both the user's drags and the
				// setProgress calls made by onPlayCurrentPosition.
				player_current_timeTextView.setText(Utility.generateTime(progress));
			}

		});
		mRootView.findViewById(R.id.play_back).setOnClickListener(this);
		mRootView.findViewById(R.id.play_play).setOnClickListener(this);
		mRootView.findViewById(R.id.play_switchscreen).setOnClickListener(this);
		AutoSwitchTextView autoSwitchTextView = (AutoSwitchTextView) mRootView.findViewById(R.id.play_switchVideoDisplay);

		// LinkedHashMap keeps insertion order, so the switcher receives the four display modes in
		// the order they are put here.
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
		// tap on a bar doesn't toggle the controls.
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
	}

	private void enterAnimation() {
		topView.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.VISIBLE);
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

	public void prepareCompletion(String duration) {
		// duration must be a decimal integer string, or parseInt throws NumberFormatException. For
		// "5400" the seek range becomes 0..5400 and the total label shows generateTime(5400).
		player_total_timeTextView.setText(Utility.generateTime(Integer.parseInt(duration)));
		player_seekbar.setMax(Integer.parseInt(duration));
	}

	public void refreshBattery(int batteryInterval, String batteryPercent) {
		ImageButton system_battery_image = (ImageButton) mRootView.findViewById(R.id.system_battery_image);
		TextView system_battery_text = (TextView) mRootView.findViewById(R.id.system_battery_text);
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
		return false;
	}

	public void onPlayCurrentPosition(int currentPose) {
		// ProgressBar clamps values outside 0..max, and a change fires onProgressChanged, which
		// refreshes the current-time label.
		player_seekbar.setProgress(currentPose);
	}

	/**
	 * 更换电影时赋值
	 */

	public void setBundle(Bundle liveControllerBundle) {
		// Needs initAllMembers to have run, because it writes to the views directly. Both time
		// labels are blanked until the host reports the new film's duration and position.
		channelName = liveControllerBundle.getString("channelName");
		playNameTextView.setText(channelName);
		player_total_timeTextView.setText("");
		player_current_timeTextView.setText("");
	}
}
