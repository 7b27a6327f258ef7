/*
 * Plays one channel full screen, taking its number, name, URL and time-shift flag from the
 * launching intent, and shows the programme guide fragment beside the player. When the URL is
 * empty the activity closes at once; otherwise onCreate wires the layout's Vitamio player fragment
 * to a VideoController, whose onPrepared stores the duration that the seek bar needs and
 * re-enables seeking. The playFlag field is shared by the play button, onPrepared and the pause
 * receiver, and the top and bottom bars hide themselves 4000 ms after being shown. The receivers
 * registered in onCreate are released in onDestroy.
 */
package com.mivinex.itvision.ui.subcategory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.itvision.data.config.WSConfig;
import com.mivinex.itvision.fragment.FragmentTitleAndContentPhone;
import com.mivinex.itvision.receiver.BatteryChangeReceiver;
import com.mivinex.itvision.ui.player.VideoPlayerFragmentAbstract;
import com.mivinex.itvision.ui.player.VideoPlayerVitamioFragment;
import com.mivinex.itvision.ui.view.VerticalSeekBar;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

public class PlayerPageActivity extends FragmentActivity{

	private Context context;
	private ImageButton system_battery_image;
	private TextView system_battery_text;
	private BroadcastReceiver batteryReceiver;
	/**
	 * Registered for the system battery and power broadcasts, separately from batteryReceiver,
	 * which listens for the app's own battery broadcast.
	 */
	private BroadcastReceiver BatteryChangeReceiver;
	private VideoPlayerVitamioFragment vitamioVideoPlayer;
	/**
	 * True while the player is treated as playing; playOrPauseVideo pauses when it is true and
	 * starts when it is false, then flips it.
	 */
	private boolean playFlag;
	private String channelName, channelUrl, mUdnString;
	private boolean useMobileTV;
	/**
	 * True in the starting, full-size layout; switchScreen flips it, and onBackPressed reads it to
	 * decide between shrinking and leaving.
	 */
	private boolean screenFlag = true;
	private View videoLayout, topView, bottomView, loadingView;
	private View mediaControllerView, volumeView, mDLNA_Using_bg;
	private Toast toast;
	private boolean usingMobileTV = false;
	private TextView mAspectRatio;
	private ImageView mVolumeIcon;
	private ImageButton mDLNA_Open, mDLNA_Close;
	private SeekBar mSeekBar;
	private BroadcastReceiver pauseVideoReceiver;
	/** 是否支持时移。如果支持，值为1；否则值为0 */
	private int supportTimeShift = 0;
	/** 视频总时长 */
	private int VideoDuration = -1;
	/** 视频的当前时长 */
	private int currDuration = 0;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview);
		context = this;
		String channelNo = getIntent().getStringExtra("channelNo");
		channelName = getIntent().getStringExtra("channelName");
		channelUrl = getIntent().getStringExtra("channelUrl");
		//视频源是否可时移。如果支持，值为1；否则值为0
		supportTimeShift = getIntent().getIntExtra("channelInfo.supportTimeShift", 0);
		// The activity finishes here before any receiver is registered, which is why onDestroy
		// checks each receiver for null.
		if (TextUtils.isEmpty(channelUrl)) {
			Toast.makeText(this, "地址为空", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			FragmentTitleAndContentPhone fragmentTitleAndContentPhone = new FragmentTitleAndContentPhone();
			Bundle bundle = new Bundle();
			bundle.putString("channelNo", channelNo);
			fragmentTitleAndContentPhone.setArguments(bundle);
			// The guide fragment gets the channel number through its arguments bundle and replaces
			// whatever is in R.id.epgLayout.
			getSupportFragmentManager().beginTransaction().replace(R.id.epgLayout, fragmentTitleAndContentPhone).commit();
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			videoLayout = findViewById(R.id.videoview_layout);
			loadingView = findViewById(R.id.video_loading);
			topView = findViewById(R.id.play_top_layout);
			bottomView = findViewById(R.id.play_buttom_layout);
			mediaControllerView = findViewById(R.id.media_controller_layout);
			// A tap on the video area toggles the bars: visible bars are hidden now, hidden bars
			// are shown with a fresh 4000 ms timer. Returning false leaves the touch unconsumed.
			mediaControllerView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (topView.getVisibility() == View.VISIBLE) {
						mHandler.post(hideControllerBar);
					} else {
						showControllerBar();
					}
					return false;
				}
			});
			volumeView = findViewById(R.id.dlna_volume_layout);
			// Both bars consume their own touches, so taps on their buttons do not reach the video
			// area and toggle the bars.
			topView.setOnTouchListener(onTouchListener);
			bottomView.setOnTouchListener(onTouchListener);
			mVolumeIcon = (ImageView) findViewById(R.id.dlna_vloume_icon);
			mSeekBar = (SeekBar) findViewById(R.id.player_controller_seekbar);
			// 系统SeekBar控件的滑动监听器
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Maps the thumb position to a time in milliseconds, for example progress 25
					// of max 100 with VideoDuration 600000 gives 150000. The float cast keeps the
					// ratio from truncating to 0.
					int tempVideoPosition = (int) (
							((float) seekBar.getProgress() / seekBar.getMax()) * VideoDuration);
					// At the far right end the target is moved 5000 ms before the end, so 600000
					// becomes 595000.
					if (seekBar.getProgress() == seekBar.getMax()){
						tempVideoPosition = VideoDuration - 5000;
					}
					System.out.println("--------tempVideoPosition>:"+ tempVideoPosition);
					vitamioVideoPlayer.onVideoseekTo(tempVideoPosition);
					//获取当前播放时长
					int currDuration = vitamioVideoPlayer.getCurrentPosition();
					System.out.println("--------vitamioVideoPlayer.getCurrentPosition--->:"+ currDuration);
					//获取视频总时长
					int vDuration = vitamioVideoPlayer.getDuration();
					System.out.println("--------vitamioVideoPlayer.getDuration()--->:"+ vDuration);
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// For channels without time shift the bar is disabled on the first drag and
					// stays disabled, because onPrepared only re-enables it when supportTimeShift
					// is non-zero.
					if (supportTimeShift == 0) {
						mSeekBar.setEnabled(false);
						Toast.makeText(context, "当前节目不支持时移", Toast.LENGTH_SHORT).show();
					}else{
						// VideoDuration stays -1 until onPrepared sets it, so seeking is refused
						// before then or when the player reports no length. onPrepared turns the
						// seek bar back on.
						if (VideoDuration <= 0){
							mSeekBar.setEnabled(false);
							Toast.makeText(context, "当前设备不支持时移", Toast.LENGTH_SHORT).show();
						}
						
					}
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					long tempVideoPosition = (VideoDuration * progress) / seekBar.getMax();
					long tempVideoRemain = VideoDuration - tempVideoPosition;
				}

			});
			system_battery_image = (ImageButton)findViewById(R.id.system_battery_image);
			system_battery_text = (TextView)findViewById(R.id.system_battery_text);
			// The player fragment comes from the layout, not from a transaction, so it exists once
			// setContentView has run.
			vitamioVideoPlayer = (VideoPlayerVitamioFragment) getSupportFragmentManager().findFragmentById(R.id.video_player_phone_fragment);
			findViewById(R.id.play_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			findViewById(R.id.play_play).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With usingMobileTV set, the button only swaps its icon and playFlag and does
					// not call the player.
					if (usingMobileTV) {
						if (playFlag) {
							findViewById(R.id.play_play).setBackgroundResource(R.drawable.player_pause);
						}
						else {
							findViewById(R.id.play_play).setBackgroundResource(R.drawable.player_play);
						}
						playFlag = !playFlag;
					}
					else {
						playOrPauseVideo();
					}
				}
			});
			findViewById(R.id.play_switchscreen).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchScreen();
				}
			});
			TextView tv = (TextView) findViewById(R.id.play_name);
			tv.setText(channelName);
			mVideoController = new VideoPlayerFragmentAbstract.VideoController() {

				@Override
				public void onTouch(MotionEvent me) {
				}
				@Override
				public void onCompletion() {
				}
				@Override
				public void onError() {
					Utility.showToastInfo(context, "播放器出错啦!");
				}
				@Override
				public void onPrepared(int duration) {
					/**视频时长，格式：毫秒*/
					VideoDuration = vitamioVideoPlayer.getDuration();
					if (supportTimeShift != 0) {
						mSeekBar.setEnabled(true);
					}
					/**当前播放时长*/
					currDuration = vitamioVideoPlayer.getCurrentPosition();
					System.out.println("--------VideoDuration->:"+ VideoDuration);
					System.out.println("--------1-currDuration>:"+ currDuration);
					mHandler.post(hideControllerBar);
					// In mobile TV mode playback is paused as soon as it is ready, and playFlag is
					// set to match.
					if (usingMobileTV) {
						vitamioVideoPlayer.onVideoPause();
						playFlag = false;
					}
					else
						playFlag = true;
					vitamioVideoPlayer.refreshVideoLayout();
				}
			};
			// The loading view and controller are passed to the player before the URL, so this
			// onPrepared and onError handle the stream that setVideoUrl sets.
			vitamioVideoPlayer.setLodingView(loadingView);
			vitamioVideoPlayer.setVideoController(mVideoController);
			vitamioVideoPlayer.setVideoUrl(channelUrl,0);

			mAspectRatio = (TextView) findViewById(R.id.play_video_layout_set);
			mAspectRatio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					OnAspectRatio();
				}
			});
			mVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.verticalSeekBar);
			mVerticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					Log.d("hzb", "setvolume------" + seekBar.getProgress());
					// After the volume drag ends, the bars stay up for another 4000 ms instead of
					// hiding at once.
					mHandler.postDelayed(hideControllerBar, 4000);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// While the volume is being dragged, any pending hide is cancelled so the bars
					// cannot vanish under the finger.
					mHandler.removeCallbacks(hideControllerBar);
					topView.setVisibility(View.VISIBLE);
					bottomView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					
					// Icon thresholds: progress 0 or 1 shows mute, 2 to 49 shows medium, 50 and
					// above shows max.
					if (progress <= 1) {
						mVolumeIcon.setBackgroundResource(R.drawable.volume_mute_icon);
					} else if (progress <50) {
						mVolumeIcon.setBackgroundResource(R.drawable.volume_medium_icon);
					} else {
						mVolumeIcon.setBackgroundResource(R.drawable.volume_max_icon);
					}

				}
			});
			// Receives the app's own battery broadcast, which carries a batteryInterval index and
			// a batteryPercent text.
			IntentFilter filter = new IntentFilter("com.mivinex.itvision.batterychange.broadcast");
			batteryReceiver = new BatteryReceiver();
			registerReceiver(batteryReceiver, filter);
			IntentFilter BatteryChangefilter = new IntentFilter();
			BatteryChangefilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			BatteryChangefilter.addAction(Intent.ACTION_BATTERY_LOW);
			BatteryChangefilter.addAction(Intent.ACTION_POWER_CONNECTED);
			BatteryChangeReceiver = new BatteryChangeReceiver();
			registerReceiver(BatteryChangeReceiver, BatteryChangefilter);
			IntentFilter pauseVideoFilter = new IntentFilter();
			pauseVideoFilter.addAction(Intent.ACTION_SCREEN_OFF);
			pauseVideoFilter.addAction("com.mivinex.itvision.video.pause");
			pauseVideoReceiver = new PauseVideoReceiver();
			registerReceiver(pauseVideoReceiver, pauseVideoFilter);
			// Shows the mobile-data dialog only when the device is on a non-Wi-Fi mobile
			// connection; playback setup above has already run.
			if (Utility.notWifiConductMobileState(this)) {
				Utility.showGPRSAlerDialog(this);
			}
		}
	}

	private void switchScreen() {
		if (screenFlag) {
			// Going to portrait, the video area is resized by the utility from screen size and the
			// aspect-ratio button is hidden; going back to landscape restores MATCH_PARENT and
			// shows the button.
			Utility.resizeImageViewForGridViewDependentOnScreenSize(videoLayout, 1, 0, 2);
			mAspectRatio.setVisibility(View.INVISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else {
			videoLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			mAspectRatio.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		screenFlag = !screenFlag;
	}

	private void playOrPauseVideo() {
		if (playFlag) {
			vitamioVideoPlayer.onVideoPause();
			// The button shows player_pause after a pause and player_play after a start, so its
			// icon reflects the new state.
			findViewById(R.id.play_play).setBackgroundResource(R.drawable.player_pause);
		}
		else {
			vitamioVideoPlayer.onVideoStart();
			findViewById(R.id.play_play).setBackgroundResource(R.drawable.player_play);
		}
		playFlag = !playFlag;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// In the starting layout, back first switches to the smaller portrait layout, and only a
		// second back leaves the activity.
		if (screenFlag) {
			switchScreen();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Re-arms exit() 2000 ms after the first press, so a second press only counts within that
	 * window.
	 */
	private Runnable cancleExit = new Runnable() {
		@Override
		public void run() {
			waitExit = true;
		}
	};

	/**
	 * Double-press exit: the first call shows the custom "press again" toast and clears waitExit;
	 * a call before cancleExit runs cancels that toast, stops the video and finishes.
	 */
	private void exit() {
		if (waitExit) {
			toast = new Toast(this);
			waitExit = false;
			LayoutInflater inflater = LayoutInflater.from(this);
			View inflate = inflater.inflate(R.layout.homepage_error_msg, null, false);
			TextView errorMsg = (TextView) inflate.findViewById(R.id.warn_text);
			errorMsg.setText("再按一次退出播放...");
			toast.setView(inflate);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
			mHandler.postDelayed(cancleExit, 2000);
		} else {
			toast.cancel();
			vitamioVideoPlayer.onVideoStop();
			finish();
		}
	}

	private Runnable hideControllerBar = new Runnable() {
		@Override
		public void run() {
			// The volume panel is part of the hidden controls only in mobile TV mode, matching
			// showControllerBar.
			if (usingMobileTV) {
				volumeView.setVisibility(View.GONE);
			}
			topView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
			exitAnimation();
		}
	};

	private void showControllerBar() {
		if (usingMobileTV) {
			volumeView.setVisibility(View.VISIBLE);
		}
		topView.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.VISIBLE);
		enterAnimation();
		// Removing the pending hide before posting a new one means each show restarts the full
		// 4000 ms countdown instead of stacking hides.
		mHandler.removeCallbacks(hideControllerBar);
		mHandler.postDelayed(hideControllerBar, 4000);
	}

	// 拦截控制栏上的触摸事件，避免传递到下层
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return true;
		}
	};

	private VideoPlayerFragmentAbstract.VideoController mVideoController;

	private void updataDLNAView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDLNA_Open.setBackgroundResource(R.drawable.dlna_can_use_icon);
				mDLNA_Open.setEnabled(true);
			}
		});
	}

	private void enterAnimation() {
		// The top bar and bottom bar get mirrored offsets of -1 and 1, so they move in opposite
		// directions; exitAnimation swaps the start and end values.
		Utility.translateAnimationmethod(topView, 0, 0, -1, 0, 600);
		Utility.translateAnimationmethod(bottomView, 0, 0, 1, 0, 600);
	}

	private void exitAnimation() {
		Utility.translateAnimationmethod(topView, 0, 0, 0, -1, 600);
		Utility.translateAnimationmethod(bottomView, 0, 0, 0, 1, 600);
	}

	public void OnAspectRatio() {
		int mVideoLayout = vitamioVideoPlayer.getVideoLayout();
		// Cycles the player layout 0, 1, 2, 3 and back to 0, labelling the button with the mode
		// just selected. Any other value matches no case and is passed back to the player
		// unchanged.
		switch (mVideoLayout) {
		case 0:
			mVideoLayout = 1;
			mAspectRatio.setText("4 : 3");
			break;
		case 1:
			mVideoLayout = 2;
			mAspectRatio.setText("16:9");
			break;
		case 2:
			mVideoLayout = 3;
			mAspectRatio.setText("全屏");
			break;
		case 3:
			mVideoLayout = 0;
			mAspectRatio.setText("原始");
			break;
		}
		vitamioVideoPlayer.setVideoLayout(mVideoLayout);
	}

	private boolean waitExit = true;
	private VerticalSeekBar mVerticalSeekBar;
	/**
	 * Every message falls through to false; the handler is used only to post and cancel the bar
	 * and exit runnables on the thread that created the activity.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			}
			return false;
		}
	});

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
		}
		if (BatteryChangeReceiver != null) {
			unregisterReceiver(BatteryChangeReceiver);
		}
		if (pauseVideoReceiver != null) {
			unregisterReceiver(pauseVideoReceiver);
		}
	}

	class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//显示当前电量图片
			int currentBatteryImg = intent.getIntExtra("batteryInterval", 0);
			//显示当前电量
			String currentBatteryNum = intent.getStringExtra("batteryPercent");
			// The index defaults to 0 when the extra is missing, and the bounds check keeps a
			// value outside WSConfig.currentBatteryImgArr from indexing past the image table.
			if (currentBatteryImg >= 0 && currentBatteryImg < WSConfig.currentBatteryImgArr.length) {
				system_battery_image.setImageResource(WSConfig.currentBatteryImgArr[currentBatteryImg]);
			}
			system_battery_text.setText(currentBatteryNum);
		}
	}

	class PauseVideoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent != null && intent.getAction() != null) {
					if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) || "com.mivinex.itvision.video.pause".equals(intent.getAction())) {
						// Forcing playFlag to true makes playOrPauseVideo always take the pause
						// branch, so screen-off or the app's pause broadcast pauses the player and
						// never resumes it.
						playFlag = true;
						playOrPauseVideo();
					}
				}
			}
		}
	}
}
