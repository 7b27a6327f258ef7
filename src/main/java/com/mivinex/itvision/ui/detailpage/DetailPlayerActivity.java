/*
 * Drives a video playback screen. It reads a content id and type from the launching intent, finds
 * the views, and gives the id to a bottom fragment that loads the media details and reports back
 * through a listener with the play URL, title, episode list and resume point. Play taps go through
 * onClickPlayButton, which checks the Wi-Fi limit, free or VIP status, login and whether a source
 * is loaded yet. onVideoDecipher then either sends the URL through the DRM manager for one
 * provider or sets it straight on the VideoView. The flags isFirst, isGetInfo, isClickFast,
 * isPlayComplete and isPlayError carry state between these callbacks, while a Handler runs a
 * one-second seek-bar refresh and a five-second control-hiding task.
 */
package com.mivinex.itvision.ui.detailpage;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pelveno.alidemo.BelraFenDrmManager;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.data.model.DramInfo;
import com.mivinex.itvision.data.model.MediaDetailInfo;
import com.mivinex.itvision.fragment.DetailButtomFragment;
import com.mivinex.itvision.ui.usercenter.LogInActivity;
import com.mivinex.itvision.ui.usercenter.SettingActivity;
import com.mivinex.itvision.ui.view.LightnessVolumeView;
import com.mivinex.itvision.ui.view.NoActionBarDialog;
import com.mivinex.itvision.util.DRMManager;
import com.mivinex.itvision.util.PlayerGesture;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.List;

/**
 * 通用播放页面
 * 
 */
public class DetailPlayerActivity extends FragmentActivity {

	private LightnessVolumeView mLightnessVolumeView;
	private RelativeLayout mVideoLayout;
	private VideoView mVideoView;
	private View mVideoCenter, mVideoButtom, mVIPLimit, mBack, mBuyVip;
	private ImageView mVideoPlayPause, mVideoSmallFull,mVideoPoster;
	private TextView mLoadingInfo;
	private View mButtomLayout;
	private TextView mTitle;
	private View mVideoLoading;
	/**
	 * Passed to the bottom fragment, which calls it when details load, when the episode changes
	 * and when data is reset.
	 */
	private DetailButtomFragment.OnOperationListener mListener;
	private NoActionBarDialog wifiSettingDialog;

	private DetailButtomFragment detailButtomFragment;
	/**
	 * Episode list taken from the media details; null or empty for single videos, in which case
	 * the URL comes straight from the details.
	 */
	private List<DramInfo.SubsetInfo> mDramaLists;
	private String mVideoName;
	private String mPlayerUrl;
	/**
	 * Zero-based index into mDramaLists; titles show mPosition + 1, so index 2 is shown as episode
	 * 3.
	 */
	private int mPosition;
	private String contentId;
	private String contentType;

	private final String TAG="devtag";

	/**
	 * 自动隐藏界面
	 */
	private final int HIDE_INTERVAL = 5000;

	/**
	 * Sentinel meaning no manual orientation switch is pending; 999 lies outside the Configuration
	 * orientation constants, so it cannot match them.
	 */
	private final int SCREEN_DEFALUT_STATE = 999;
	private int screenState = SCREEN_DEFALUT_STATE;
	private final int UPDATE_INTERVAL = 1000;

	/**
	 * Set when the user forces an orientation by hand; the orientation listener clears it once it
	 * sees the device held in the orientation that was left.
	 */
	private boolean screenLock = false;
	/**
	 * Resume point, filled from the details' schedule or saved in onPause; onPrepared seeks to it
	 * when it is non-zero.
	 */
	private long currentPosition = 0;
	/**
	 * True until a source has been handed to the player; while true, a play tap loads the URL
	 * instead of toggling pause.
	 */
	private boolean isFirst = true;

	/**
	 * Records a play tap made before details arrived, so onRequestSucess can repeat it.
	 */
	private boolean isClickFast = false;
	/**
	 * Tells "details not loaded yet" apart from "details loaded with an empty URL" when a tap
	 * finds no URL.
	 */
	private boolean isGetInfo = false;

	private boolean isPlayComplete = false;
	private boolean isPlayError = false;
	
	/**
	 * Refreshed from preferences in onResume; when true, playing without Wi-Fi shows the settings
	 * dialog.
	 */
	private boolean wifiLimit = false;

	private ProgressDialog mProgressDialog;
	/**
	 * Receives the playable Uri once the DRM manager has prepared the content.
	 */
	private BelraFenDrmManager.ICallBack decipherCallBack;
	private FrameLayout mWaterMark;

	/**
	 * Chooses the route in onVideoDecipher; it stays empty until details arrive, so the direct
	 * path is used until then.
	 */
	private String providerId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_player);
		contentId=getIntent().getStringExtra("contentId");
		contentType=getIntent().getStringExtra("contentType");
		Log.d(TAG,"contentId:"+contentId);
		Log.d(TAG, "contentType:"+contentType);
		// Views must be looked up before initAction, because every init step dereferences them.
		mFindViewById();
		initAction();
	}

	/**
	 * 屏幕对应布局的显示
	 */
	private void mFindViewById() {
		mVideoLayout = (RelativeLayout) findViewById(R.id.detail_player_layout);
		mVideoView = (VideoView) findViewById(R.id.videoview);
		mVideoPoster = (ImageView) findViewById(R.id.video_poster);
		mWaterMark = (FrameLayout) findViewById(R.id.waterMark);
		mVideoLoading = findViewById(R.id.loading_layout);
		mLoadingInfo = (TextView) findViewById(R.id.loading_text);
		mVideoCenter = findViewById(R.id.center_iv);
		mVideoButtom = findViewById(R.id.buttom_layout);
		mVIPLimit = findViewById(R.id.show_vip_info_layout);
		mBuyVip = findViewById(R.id.vip_go_buy);
		mBack = findViewById(R.id.back_iv);
		mTitle = (TextView) findViewById(R.id.video_title);
		mVideoPlayPause = (ImageView) findViewById(R.id.play_iv);
		mVideoSmallFull = (ImageView) findViewById(R.id.screen_change_iv);
		// These three fields are declared further down the class but are bound here with the other
		// views.
		mCurrentTiem = (TextView) findViewById(R.id.current_time);
		mTotalTime = (TextView) findViewById(R.id.total_time);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mButtomLayout = findViewById(R.id.detail_player_buttom_layout);
		mLightnessVolumeView = (LightnessVolumeView) findViewById(R.id.lightness_volume);
	}

	private void initAction() {

		// Applies the layout for the starting orientation, since onConfigurationChanged only
		// reports later changes.
		int oritation = getResources().getConfiguration().orientation;
		switchScreen(oritation);
		initVideoView();
		initSeekBar();
		initOther();
		initButtom();
		startListener();
		
		//-----------------------------------------DRM播放
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在进行视频解码，请稍候...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		decipherCallBack = new BelraFenDrmManager.ICallBack() {// 视频解码回调
			@Override
			public void onComplete(Uri mFilepath) {
				mVideoView.setVideoURI(mFilepath);
				// On the DRM path, isFirst only clears here, so until the file arrives a play tap
				// still takes the load path.
				isFirst = false;
			}
		};
		//-----------------------------------------DRM播放
	}

	private void initVideoView() {
		// The VideoView shows the loading layout on its own while it buffers.
		mVideoView.setMediaBufferingIndicator(mVideoLoading);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaplayer) {
				//关闭解码窗
				if (mProgressDialog!=null&&mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				
				// Controls hide 5000 ms after a source becomes ready.
				mHandler.postDelayed(hiddenViewThread, HIDE_INTERVAL);
				onVideoPlay();
				// The seek runs after start, so playback resumes from the saved or scheduled point
				// rather than from zero.
				if (currentPosition != 0) {
					mVideoView.seekTo(currentPosition);
				}
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaplayer) {
				// On completion the play icon and centre button come back and the per-second seek
				// updates stop.
				onPlaySRCChange(false);

				mVideoCenter.setVisibility(View.VISIBLE);
				mLoadingInfo.setText("");
				mHandler.removeCallbacks(updateSeekBarThread);

				// Forces the display to the end, since the last seek-bar tick can lag up to a
				// second behind the real end.
				mCurrentTiem.setText(Utility.generateTime((int) mVideoView.getDuration()));
				mSeekBar.setProgress(mSeekBar.getMax());
				if (detailButtomFragment == null) {
					return;
				} else {
					// isPlayError, set by the error listener, makes this completion report the
					// failure instead of moving to the next episode.
					if(isPlayError){
						Utility.showToast(DetailPlayerActivity.this,"播放出现问题，暂时无法播放！");
						isPlayError = false;
					}else if (mDramaLists != null && mDramaLists.size() > mPosition + 1) {
						mPosition++;
						mPlayerUrl = mDramaLists.get(mPosition).getPlayUrl();
						detailButtomFragment.refreshSeries(mPosition);
						currentPosition = 0;
						mTitle.setText(mVideoName + "  第" + (mPosition + 1) + "集");
						onVideoDecipher(mPlayerUrl);
						Utility.showToast(DetailPlayerActivity.this, "播放完成，准备播放下一集！");
					} else {
						detailButtomFragment.onVideoComplete();
						Utility.showToast(DetailPlayerActivity.this, "播放完成！");
						// Marks the end so the next play tap reloads from position zero.
						isPlayComplete = true;
					}
				}
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mLoadingInfo.setText("");
				isPlayError=true;
				// Returning false leaves the player's own error handling in place after the
				// buffering text is cleared.
				return false;
			}
		});
		mVideoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Once initOther has created the detector, every touch goes to it and taps are
				// handled by PlayerGesture's single-tap callback; the else branch only runs before
				// that.
				if (detector != null) {
					detector.onTouchEvent(event);
					return true;
				} else {
					if (mVideoButtom.getVisibility() == View.VISIBLE) {
						mHandler.post(hiddenViewThread);
					} else {
						showControllerBar();
					}
				}
				return false;
			}
		});

		mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// Both ends of buffering clear the text; any other value, for example 45, is shown
				// as "45%".
				if (percent==0||percent==100) {
					mLoadingInfo.setText("");
				} else {
					mLoadingInfo.setText(percent + "%");
				}
			}
		});
		
	}

	private TextView mCurrentTiem;
	private TextView mTotalTime;
	private SeekBar mSeekBar;

	private void initSeekBar() {
		// The range 0..1000 makes progress a per-mille share of the duration.
		mSeekBar.setMax(1000);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Example: progress 250 with a duration of 120000 gives 0.25, so the player seeks
				// to 30000.
				float process = (float) seekBar.getProgress() / seekBar.getMax();
				mVideoView.seekTo((int) (process * mVideoView.getDuration()));
				mHandler.postDelayed(hiddenViewThread, HIDE_INTERVAL);
				onVideoPlay();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Both timers stop during a drag, so the refresh cannot move the thumb and the
				// controls cannot hide under the finger.
				mHandler.removeCallbacks(updateSeekBarThread);
				mHandler.removeCallbacks(hiddenViewThread);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int processInScreen, boolean fromUser) {
				// This also fires for programmatic updates, so the time text follows both dragging
				// and the periodic refresh.
				float process = (float) processInScreen / seekBar.getMax();
				mCurrentTiem.setText(Utility.generateTime((int) (process * mVideoView.getDuration())));
			}
		});
	}

	private void initOther() {

		mBuyVip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login screen is opened with request code 100; onActivityResult then
				// refreshes the fragment's user state.
				if (!detailButtomFragment.isLogin()) {
					Intent intent = new Intent();
					intent.setClass(DetailPlayerActivity.this, LogInActivity.class);
					startActivityForResult(intent, 100);
				} else if (!ITVApplication.isVip) { // 已登录，非VIP，提示购买
					Utility.showToast(DetailPlayerActivity.this, "购买vip，请前往“我的-vip中心”");
				}
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				removeHideControllerBar();
				int oritentation = getResources().getConfiguration().orientation;
				// In landscape the back icon returns to portrait instead of finishing, and records
				// the manual switch for the orientation listener.
				if (oritentation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					screenState = oritentation;
					screenLock = true;
				} else {
					finish();
				}
			}
		});

		mVideoButtom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the bar itself only restarts the hide countdown, so it stays visible.
				removeHideControllerBar();
			}
		});

		// 控制播放
		mVideoCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPlayButton();
			}
		});
		mVideoPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPlayButton();
			}
		});

		// 切换屏幕大小
		mVideoSmallFull.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeHideControllerBar();

				int oritation = getResources().getConfiguration().orientation;
				if (oritation == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (oritation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				// screenState records the orientation before the switch, which is the orientation
				// the listener watches for.
				screenState = oritation;
				screenLock = true;
			}
		});

		//亮度、声音、快进快退的控制
		mLightnessVolumeView.setActivity(this);
		// The gesture handler's single tap toggles the control bar, showing it when hidden and
		// hiding it at once when visible.
		mPlayerGesture = new PlayerGesture(mVideoView, mLightnessVolumeView, new PlayerGesture.OnSingleTapUpListener() {

			@Override
			public void onSingleTapUp(MotionEvent e) {
				if (mVideoButtom.getVisibility() == View.VISIBLE) {
					mHandler.post(hiddenViewThread);
				} else {
					showControllerBar();
				}
			}
		});

		// Once this is set, the VideoView touch listener forwards all touches here.
		detector = new GestureDetector(this, mPlayerGesture);
		
		//非WIFI网络状态提示
		wifiSettingDialog = new NoActionBarDialog(this, "非WIFI状态提醒", "关闭WIFI限制", "打开系统WIFI");
		wifiSettingDialog.setOnClickDialogListener(new NoActionBarDialog.OnClickDialogListener() {
			@Override
			public void onClickRight() {// 设置系统WIFI
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
			
			@Override
			public void onClickLeft() {//关闭WIFI限制
				Intent intent = new Intent(DetailPlayerActivity.this,SettingActivity.class);
				startActivity(intent);
			}
		});
		wifiSettingDialog.setCanceledOnTouchOutside(false);
		
		//应用一开始需要先注册WiFi的广播，在onDestroy的时候进行反注册。
		IntentFilter wifiIntentFilter = new IntentFilter();
		wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mReceiver = new WIFIStateChangeReceiver();
		// Registered here and unregistered in onDestroy.
		registerReceiver(mReceiver, wifiIntentFilter);
	}

	/**
	 * 简介，点播、直播等布局 (DetailButtomFragment fragment)
	 */
	private void initButtom() {
		mListener = new DetailButtomFragment.OnOperationListener() {
			@Override
			public void onSeriesPositionChange(int position) {
				// An out-of-range index leaves the fields unchanged, so a reload below reuses the
				// previous URL.
				if (mDramaLists != null && mDramaLists.size() > position) {
					mPosition = position;
					currentPosition = 0;
					mPlayerUrl = mDramaLists.get(position).getPlayUrl();
					mTitle.setText(mVideoName + "  第" + (mPosition + 1) + "集");
				}
				// The new episode plays at once only if something was already loaded; before the
				// first play it waits for a tap.
				if (!isFirst) {
					onVideoDecipher(mPlayerUrl);
				}
			}

			@Override
			public void onRequestSucess(MediaDetailInfo mediaDetailInfo) {
				// New details stop any current playback and return the screen to poster plus
				// centre play button.
				mVideoView.stopPlayback();
				mVIPLimit.setVisibility(View.GONE);
				mVideoCenter.setVisibility(View.VISIBLE);
				
				isFirst = true;
				isGetInfo=true;
				Utility.displayImage(mediaDetailInfo.getPosterUrl(), mVideoPoster, null, R.drawable.detail_poster_default);
				mVideoPoster.setVisibility(View.VISIBLE);
				
				mVideoName = mediaDetailInfo.getTitle();
				String title = mVideoName;
				if (mediaDetailInfo.getSubSetInfo() != null && mediaDetailInfo.getSubSetInfo().size() != 0) {
					mDramaLists = mediaDetailInfo.getSubSetInfo();
					// The details' position picks the episode, and its schedule becomes the resume
					// point.
					mPlayerUrl = mediaDetailInfo.getSubSetInfo().get(mediaDetailInfo.getPosition()).getPlayUrl();
					title = title + "  第" + (mediaDetailInfo.getPosition() + 1) + "集";
				} else {
					mPlayerUrl = mediaDetailInfo.getPlayUrl();
				}

				mPosition = mediaDetailInfo.getPosition();
				currentPosition = mediaDetailInfo.getSchedule();
				mTitle.setText(title);
				
				providerId = mediaDetailInfo.getProviderId();
				Log.d(TAG, "=================providerId:"+providerId);
				
				// Repeats a play tap that arrived before the data did.
				if (isClickFast) {
					onClickPlayButton();
					isClickFast = false;
				}
			}

			@Override
			public void onRefreshData() {
				// Clears episode, title and flag state so the next set of details starts fresh.
				isFirst = true;
				mPlayerUrl = "";
				if (mDramaLists != null) {
					mDramaLists.clear();
				}
				mPosition = 0;
				mVideoName = "";
				mTitle.setText(mVideoName);
				isClickFast = false;
				isGetInfo = false;
				isPlayComplete = false;
				isPlayError = false;
			}

		};
		// The fragment gets the VideoView, the content id and the listener, then replaces the
		// bottom container.
		detailButtomFragment = new DetailButtomFragment(mVideoView, contentId, mListener);
		getSupportFragmentManager().beginTransaction().replace(R.id.detail_player_buttom_layout, detailButtomFragment).commit();
	}

	/** Kept so that onDestroy can disable it. */
	private OrientationEventListener mOrientationListener;

	/**
	 * 重力感应
	 */
	private final void startListener() {
		mOrientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int i) {

				// Only acts after a manual switch. Example: full screen tapped in portrait leaves
				// screenState as portrait with the lock on; a reading of 10 clears the lock, and a
				// later reading of 270 hands rotation back to the user setting and resets
				// screenState to 999.
				if (screenState != SCREEN_DEFALUT_STATE) {
					if (screenState == Configuration.ORIENTATION_PORTRAIT) {
						// 竖屏幕
						if ((i >= 0 && i <= 30) || i >= 330) {
							// 正屏幕
							if (screenLock) {
								screenLock = false;
							}

						} else if (i >= 230 && i <= 310) {
							// 横屏
							if (!screenLock) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
								screenState = SCREEN_DEFALUT_STATE;
							}
						}
					} else if (screenState == Configuration.ORIENTATION_LANDSCAPE) {
						// 横屏幕
						if ((i >= 0 && i <= 30) || i >= 330) {
							// 正屏幕
							if (!screenLock) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
								screenState = SCREEN_DEFALUT_STATE;
							}
						} else if (i >= 230 && i <= 310) {
							// 横屏
							if (screenLock) {
								screenLock = false;
							}

						}
					}
				}
			}

		};
		mOrientationListener.enable();
	}

	// ------------------------------按钮控制------------------------
	/**
	 * 切换屏幕方向
	 */
	private void switchScreen(int orientation) {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {

			onSmallScreen();

		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			onFullScreen();
		}
	}

	/**
	 * 切换小屏幕
	 */
	private void onSmallScreen() {
		Utility.resizeImageViewForGridViewDependentOnScreenSize(mVideoLayout, 1, 0, 2);


		android.view.WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
		// Leaving full screen clears the fullscreen, no-limits and keep-screen-on flags, and hides
		// the title.
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		this.getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mTitle.setVisibility(View.GONE);

		onScreenSRCChange(false);
	}

	/**
	 * 切换为全屏
	 */
	private void onFullScreen() {
		// MATCH_PARENT both ways, so the player fills the window.
		mVideoLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// The stretch layout fills the full-size layout whatever the video's aspect ratio.
		mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH, 0.0F);
		// 操作窗口全屏
		android.view.WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		this.getWindow().setAttributes(attrs);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// The screen is kept on only while in full screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mTitle.setVisibility(View.VISIBLE);

		onScreenSRCChange(true);
	}

	/**
	 * 播放素材改变： 暂停素材
	 * 
	 * @param isPlay
	 */
	private void onPlaySRCChange(boolean isPlay) {
		if (isPlay) {
			mVideoPlayPause.setImageResource(R.drawable.video_pause);
		} else {
			mVideoPlayPause.setImageResource(R.drawable.video_play);
		}
	}

	/**
	 * 屏幕变化，切换素材： 全屏素材
	 * 
	 * @param isFullScreen
	 */
	private void onScreenSRCChange(boolean isFullScreen) {
		if (isFullScreen) {
			mVideoSmallFull.setImageResource(R.drawable.video_small);
		} else {
			mVideoSmallFull.setImageResource(R.drawable.video_full);
		}
	}

	/**
	 * 点击屏幕：显示控制PanView
	 */

	private void showControllerBar() {
		// A pending hide is cancelled first, so an older timer cannot hide the bar early; a fresh
		// one is posted at the end.
		mHandler.removeCallbacks(hiddenViewThread);
		mVideoButtom.setVisibility(View.VISIBLE);
		mBack.setVisibility(View.VISIBLE);
		int oritation = getResources().getConfiguration().orientation;
		if (oritation == Configuration.ORIENTATION_LANDSCAPE) {
			mTitle.setVisibility(View.VISIBLE);
		}

		if (mVideoView.isPlaying()) {
			onPlaySRCChange(true);
		} else {
			onPlaySRCChange(false);
		}

		Utility.translateAnimationmethod(mVideoButtom, 0f, 0f, 1f, 0f, 300);

		mHandler.postDelayed(hiddenViewThread, HIDE_INTERVAL);
	}

	private void removeHideControllerBar() {
		// Despite its name, this restarts the five-second hide countdown rather than cancelling
		// it.
		mHandler.removeCallbacks(hiddenViewThread);
		mHandler.postDelayed(hiddenViewThread, HIDE_INTERVAL);
	}

	/**
	 * 暂停播放
	 */
	private void onVideoPause() {
		mVideoView.pause();
		onPlaySRCChange(false);
		mVideoCenter.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(updateSeekBarThread);
	}

	/**
	 * 开始播放
	 */
	private void onVideoPlay() {
		mVideoView.start();
		onPlaySRCChange(true);
		mVideoCenter.setVisibility(View.GONE);
		mHandler.post(updateSeekBarThread);
		// Starting playback clears the end-of-media state, so a play tap toggles again instead of
		// reloading.
		isPlayComplete = false;
	}

	/**
	 * 播放时长 实时变化
	 */
	private Runnable updateSeekBarThread = new Runnable() {
		public void run() {
			// It reposts itself first, so it ticks every 1000 ms until removed. The body is
			// skipped while the duration is 0; otherwise position 45000 of 180000 gives progress
			// 250.
			mHandler.postDelayed(updateSeekBarThread, UPDATE_INTERVAL);
			if (mVideoView.getDuration() != 0) {
				mSeekBar.setProgress((int) ((float) (mVideoView.getCurrentPosition()) / (float) (mVideoView.getDuration()) * 1000));
				mCurrentTiem.setText(Utility.generateTime((int) mVideoView.getCurrentPosition()));
				mTotalTime.setText(Utility.generateTime((int) mVideoView.getDuration()));
			}
		}
	};

	/**
	 * 隐藏操作面板
	 */
	private Runnable hiddenViewThread = new Runnable() {
		public void run() {
			Utility.translateAnimationmethod(mVideoButtom, 0f, 0f, 0f, 1f, 400);

			mVideoButtom.setVisibility(View.GONE);
			mBack.setVisibility(View.GONE);
			mTitle.setVisibility(View.GONE);
		}
	};

	/**
	 * Created when the activity is constructed, so both runnables run on the main thread.
	 */
	private Handler mHandler = new Handler();
	private GestureDetector detector;
	private PlayerGesture mPlayerGesture;

	private void onClickPlayButton() {
		
		// Checks run in order: Wi-Fi limit, replay after completion, VIP gate, then first load
		// versus pause toggle. The free and VIP branches share the same load and toggle logic.
		if (wifiLimit&&!Utility.isWiFiNetworkAvailable(this)) {// 非WIFI网络提示
			//弹出关闭WiFI限制或者打开WIFI提示框
			wifiSettingDialog.show();
			
		}else{
			removeHideControllerBar();
			if (isPlayComplete) {
				// After completion a tap replays the current URL from the start.
				currentPosition = 0;
				onVideoDecipher(mPlayerUrl);
				isPlayComplete = false;
			} else if (!detailButtomFragment.isFree()) { // VIP节目
				if (!detailButtomFragment.isLogin()) {
					mVIPLimit.setVisibility(View.VISIBLE);
				} else {
					if (ITVApplication.isVip) {
						if (isFirst) {
							mVideoPoster.setVisibility(View.GONE);
							if (!TextUtils.isEmpty(mPlayerUrl)) {
								onVideoDecipher(mPlayerUrl);
							} else {
								// An empty URL after details arrived is reported as invalid;
								// before that the tap is remembered in isClickFast.
								if(isGetInfo){
									Utility.showToast(this, "播放地址无效！");
								}else{
									Utility.showToast(this, "数据加载中，请稍候...");
									isClickFast = true;
								}
							}
						} else {
							if (mVideoView.isPlaying()) {
								onVideoPause();
							} else {
								onVideoPlay();
							}
						}

					} else {
						mVIPLimit.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (isFirst) {
					mVideoPoster.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(mPlayerUrl)) {
						onVideoDecipher(mPlayerUrl);
					} else {
						if(isGetInfo){
							Utility.showToast(this, "播放地址无效！");
						}else{
							Utility.showToast(this, "数据加载中，请稍候...");
							isClickFast = true;
						}
					}
				} else {
					if (mVideoView.isPlaying()) {
						onVideoPause();
					} else {
						onVideoPlay();
					}
				}
			}
		}
	}
	
	private void onVideoDecipher(String url) {
		// Only this one provider id takes the DRM path, with the progress dialog; any other id
		// sets the path directly and clears isFirst at once.
		if("XiaoMZM".equals(providerId)){
			mProgressDialog.show();
			DRMManager.sartPlay(url, mWaterMark, decipherCallBack);
		}else{
			Utility.showToast(this, "正在加载视频，请稍候...");
			mVideoLoading.setVisibility(View.VISIBLE);
			mVideoCenter.setVisibility(View.GONE);
			mVideoView.setVideoPath(url);
			isFirst = false;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, back returns to portrait and consumes the key, recording the manual switch
		// like the back icon does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int oritation = getResources().getConfiguration().orientation;
			if (oritation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				screenState = oritation;
				screenLock = true;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The layout switches to match the new orientation before the superclass handles the
		// change.
		switchScreen(newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The limit defaults to on when the preference is unset.
		wifiLimit = ITVApplication.sharedPreferences.getBoolean("wifi_on", true);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The position is saved so that a later prepare of the source seeks back to it.
		currentPosition = (int)mVideoView.getCurrentPosition();
		onVideoPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending runnables are removed so neither touches the views after the player is stopped;
		// the orientation sensor is let go.
		mHandler.removeCallbacks(hiddenViewThread);
		mHandler.removeCallbacks(updateSeekBarThread);
		mVideoView.stopPlayback();
		mOrientationListener.disable();
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Covers the return from the login screen: user state is refreshed and the VIP overlay is
		// hidden for VIP users.
		if (detailButtomFragment != null) {
			detailButtomFragment.refreshUserState();
		}
		if (ITVApplication.isVip) {
			mVIPLimit.setVisibility(View.GONE);
		}
	}
	
	//--------------------------------------------
	// 注册一个广播接收网络状态改变消息
	private WIFIStateChangeReceiver mReceiver;
	/**
	 * Set when Wi-Fi starts enabling, so "connected" is only shown after an enabling seen by this
	 * receiver.
	 */
	boolean wifiEnabling = false;

	class WIFIStateChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				// A missing extra defaults to 0, the WIFI_STATE_DISABLING value, so it takes the
				// disabling branch.
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLING: //关闭Wifi
					// With the limit on, Wi-Fi shutting down pauses playback and offers the
					// settings dialog.
					if (wifiLimit ) {
						onVideoPause();
						wifiSettingDialog.show(); 
					} else {
						Utility.showToast(context, "WIFI已关闭");
					}
					break;

				case WifiManager.WIFI_STATE_ENABLING:
					wifiEnabling = true;
					Utility.showToast(context, "WIFI正在连接...");
					break;

				case WifiManager.WIFI_STATE_ENABLED: // WIFI连接
					if (wifiEnabling) {
						Utility.showToast(context, "WIFI已连接");
					}

					break;

				default:
					break;
				}
			} 
		}
	};
}
