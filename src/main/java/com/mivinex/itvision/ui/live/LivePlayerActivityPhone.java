/*
 * Plays a live channel on phones by passing the intent's channel number, URL and name to three
 * fragments: the Vitamio player, the live controller and an EPG pager, each in its own container.
 * The controller reports through OnPlayerControllerListener, and this activity forwards each call
 * to the fragment it finds by container id, so the fragments never refer to each other. The
 * orientation field tracks the screen side, and switchScreen resizes the player and sets
 * fullscreen to match. Two battery receivers are registered in initAllMembers and unregistered in
 * onDestroy, and the custom broadcast's values go to the controller.
 */
package com.mivinex.itvision.ui.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.fragment.FragmentIndicatorViewPagerPhone;
import com.mivinex.itvision.fragment.FragmentPlayerLiveControllerPhone;
import com.mivinex.itvision.fragment.FragmentVitamioPlayer;
import com.mivinex.itvision.fragment.OnPlayerControllerListener;
import com.mivinex.itvision.receiver.BatteryChangeReceiver;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

public class LivePlayerActivityPhone extends RequestActivity implements OnPlayerControllerListener {
	private View playerLayout;
	private int orientation;
	private String channelNo;
	private String channelUrl;
	private String channelName;

	private View mDlnaOpen;
	private final int FIND_DEVICE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate so the channel fields are already set if the
		// base class's setup leads into initAllMembers.
		channelNo = getIntent().getStringExtra("channelNo");
		channelUrl = getIntent().getStringExtra("channelUrl");
		channelName = getIntent().getStringExtra("channelName");
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getContentViewId() {
		return R.layout.player_live;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		// 初始化控件
		playerLayout = findViewById(R.id.playerLayout);
		// 设置控件的宽高以及横竖屏
		orientation = getResources().getConfiguration().orientation;
		// switchScreen runs before the player fragment is added here, so in landscape its lookup
		// of the player may find nothing, and then only the layout and window flags change.
		switchScreen(orientation);
		// 初始化各个Fragment
		FragmentVitamioPlayer fragmentVitamioPlayer = new FragmentVitamioPlayer();
		Bundle bundle = new Bundle();
		bundle.putString("playUrl", channelUrl);
		fragmentVitamioPlayer.setArguments(bundle);
		// Each fragment is added with replace into its container, so on recreation the new
		// instance takes the place of any restored one.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.videoViewLayout, fragmentVitamioPlayer)
				.commit();

		FragmentPlayerLiveControllerPhone fragmentLiveControllerPhone = new FragmentPlayerLiveControllerPhone();

		Bundle controllerBundle = new Bundle();
		controllerBundle.putString("channelName", channelName);
		fragmentLiveControllerPhone.setArguments(controllerBundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.videoViewControllerLayout, fragmentLiveControllerPhone)
				.commit();

		FragmentIndicatorViewPagerPhone fragmentIndicatorViewPagerPhone = new FragmentIndicatorViewPagerPhone();
		Bundle epgBundle = new Bundle();
		epgBundle.putString("channelNo", channelNo);
		fragmentIndicatorViewPagerPhone.setArguments(epgBundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.channelEPGLayout, fragmentIndicatorViewPagerPhone)
				.commit();
		// This custom action carries the battery interval and percent that BatteryReceiver reads;
		// the system battery and power actions go to BatteryChangeReceiver instead.
		IntentFilter intentFilterBattery = new IntentFilter(
				"com.mivinex.itvision.batterychange.broadcast");
		batteryReceiver = new BatteryReceiver();
		registerReceiver(batteryReceiver, intentFilterBattery);
		IntentFilter batteryChangeFilter = new IntentFilter();
		batteryChangeFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		batteryChangeFilter.addAction(Intent.ACTION_BATTERY_LOW);
		batteryChangeFilter.addAction(Intent.ACTION_POWER_CONNECTED);
		batteryChangeReceiver = new BatteryChangeReceiver();
		registerReceiver(batteryChangeReceiver, batteryChangeFilter);
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The new orientation is stored before switchScreen so that onSwitchScreen and
		// onBackPressed see the current side; this callback runs only when the activity handles
		// orientation changes itself.
		orientation = newConfig.orientation;
		switchScreen(orientation);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 控制播放和暂停的函数
	 */
	@Override
	public void onPlayOrPause() {
		FragmentVitamioPlayer fragmentVitamioPlayer = (FragmentVitamioPlayer) getSupportFragmentManager()
				.findFragmentById(R.id.videoViewLayout);
		// The lookup returns null if the player fragment is not attached, and then the command is
		// dropped.
		if (fragmentVitamioPlayer != null) {
			fragmentVitamioPlayer.playOrPause();
		}
	};

	/**
	 * 选择播放拖动时间
	 */
	@Override
	public void onSeekToPosition(int seekToPosition) {
	};

	/**
	 * 播放准备
	 * 
	 * @param durationString
	 */
	@Override
	public void onPrepareCompletion(String durationString) {
		FragmentPlayerLiveControllerPhone fragmentPlayerLiveControllerPhone = (FragmentPlayerLiveControllerPhone) getSupportFragmentManager()
				.findFragmentById(R.id.videoViewControllerLayout);
		if (fragmentPlayerLiveControllerPhone != null) {
			fragmentPlayerLiveControllerPhone.prepareCompletion(durationString);
		}
	};

	/**
	 * 切换横竖屏
	 */
	@Override
	public void onSwitchScreen() {
		// Requests the opposite orientation, and the layout follows when onConfigurationChanged
		// calls switchScreen; any other orientation value does nothing.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	};

	/**
	 * 切换播放视频窗口大小
	 * 
	 * @param switchVideoDisplay
	 */
	@Override
	public void onSwitchVideoDisplay(int switchVideoDisplay) {
		FragmentVitamioPlayer fragmentVitamioPlayer = (FragmentVitamioPlayer) getSupportFragmentManager().findFragmentById(R.id.videoViewLayout);
		if (fragmentVitamioPlayer != null) {
			fragmentVitamioPlayer.switchVideoDisplay(switchVideoDisplay);
		}
	};

	@Override
	public void onPlayCompletion() {
		Utility.showToastInfo(context, "播放器播放完成！");
	}

	@Override
	public void onPlayError() {
		Utility.showToastInfo(context, "播放器播放出错啦！");
	}

	/**
	 * 返回按键切换为竖屏
	 */
	@Override
	public void onBackPressed() {
		// In landscape, back only turns the screen to portrait; a press in portrait leaves the
		// activity.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 屏幕横竖屏以及宽高的控制函数
	 * 
	 * @param orientationLocal
	 *            当前屏幕方向
	 */
	@SuppressWarnings("deprecation")
	private void switchScreen(int orientationLocal) {
		// Portrait sizes the player with the screen-size helper and leaves fullscreen; landscape
		// fills the parent and sets the window to fullscreen.
		if (orientationLocal == Configuration.ORIENTATION_PORTRAIT) {
			Utility.resizeImageViewForGridViewDependentOnScreenSize(playerLayout,
					1,
					0,
					2);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else if (orientationLocal == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			playerLayout.setLayoutParams(layoutParams);
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			// Only the landscape branch tells the player to switch display, passing the
			// orientation constant as the value.
			FragmentVitamioPlayer fragmentVitamioPlayer = (FragmentVitamioPlayer) getSupportFragmentManager()
					.findFragmentById(R.id.videoViewLayout);
			if (fragmentVitamioPlayer != null) {
				fragmentVitamioPlayer.switchVideoDisplay(orientationLocal);
			}
		}
	}

	private BatteryReceiver batteryReceiver;
	private BatteryChangeReceiver batteryChangeReceiver;

	class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing interval reads as 0 and a missing percent as null, and both go unchanged
			// to the controller if it is attached.
			int batteryInterval = intent
					.getIntExtra("batteryInterval",
							0);
			String batteryPercent = intent
					.getStringExtra("batteryPercent");
			FragmentPlayerLiveControllerPhone fragmentPlayerLiveControllerPhone = (FragmentPlayerLiveControllerPhone) getSupportFragmentManager()
					.findFragmentById(R.id.videoViewControllerLayout);
			if (fragmentPlayerLiveControllerPhone != null) {
				fragmentPlayerLiveControllerPhone.refreshBattery(batteryInterval,
						batteryPercent);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null checks cover a destroy that comes before initAllMembers reached registration;
		// unregistering a receiver that was never registered throws.
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
		}
		if (batteryChangeReceiver != null) {
			unregisterReceiver(batteryChangeReceiver);
		}
	}

}
