/*
 * Plays a title's head ads before handing its play list to the detail activity, and shows a
 * rotating pause-ad popup on request. startPlayListRequest fetches the play URL list, and
 * onRequestSucess keeps the play entries and the head, pause and tail ad lists, then starts the
 * first head ad. Each head ad is either a video in the VideoView or an image with a five-second
 * countdown. When one ends, fails or is skipped, toDetailPlayer either moves position to the next
 * head ad through refreshHeadAdsAgain or, after the last one, hides the fragment and passes the
 * play entries to MediaDetailActivityPhone. The handler does all timed UI work: orientation
 * switches, countdown ticks, pause-image rotation and the one-second seek-bar refresh.
 */
package com.mivinex.itvision.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.PlayURlInfo;
import com.mivinex.itvision.data.model.PlayURlInfo.AdsInfo;
import com.mivinex.itvision.data.model.PlayURlInfo.AdsInfo.AdInfo;
import com.mivinex.itvision.data.model.PlayURlInfo.PalyInfo;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.ui.detailpage.MediaDetailActivityPhone;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles its own play/pause, full-screen and mute buttons in onClick.
 */
public class AdFragment extends RequestFragment implements OnClickListener{
	private RelativeLayout videoview_layout; // 视频广告布局
	private ImageView adsdetailpage_player_stopvoice;        //声音设置
	private VideoView videoView;
	private ImageButton adsplayer_controller_play_pause, adsscreen_change;
	private TextView adsplayer_fullscreen_time;
	private SeekBar adsplayer_controller_seekbar;
	private AudioManager audioManager;
	/**
	 * Image URLs of the pause ads, filled by refreshPauseAds and cycled by the PAUSEADS_IMAGE case
	 * of the handler.
	 */
	private List list;
	private View contentView;
	private MediaDetailActivityPhone mediaDetailActivityPhone;
	/**
	 * Play entries from the play URL response, handed to the activity once the head ads are done.
	 */
	private List<PalyInfo> palyInfos;
	private boolean isStopvoice = false; // 是否静音
	/**
	 * Position and length of the current video ad in milliseconds; the seek bar uses them as
	 * progress and max, and the remaining time shown is their difference.
	 */
	private int adsCurrentPosition, adsTotalDuration;
	private List<AdInfo> headAds;
	private List<AdInfo> pauseAds;
	private List<AdInfo> tailAds;
	private boolean isLandScape = false;
	/**
	 * Message codes read by the handler; the four codes (1 to 4) must stay distinct.
	 */
	private final int SCREEN_ORIENTATION_LANDSCAPE = 1;
	private final int SCREEN_ORIENTATION_PORTRAIT = 2;
	private ImageView adsimageview;
	private final int PAUSEADS_IMAGE = 4;
	/**
	 * Countdown of an image ad in milliseconds; imageTimer resets it to 5000 and each
	 * ADS_IMAGEVIEW tick takes 1000 off.
	 */
	private long imageTime = 5000;
	private final int ADS_IMAGEVIEW = 3;
	/**
	 * Number of head ads; toDetailPlayer compares position with headAdsize - 1 to tell whether the
	 * last one has played.
	 */
	private int headAdsize = 0;
	private String pauseURl;
	private RelativeLayout adsimageview_layout;// 图片背景
	private int position = 0;
	private PopupWindow popuWindow;

	/**
	 * Holds only the Timer started last, either the image countdown or the pause-ad rotation, so
	 * cancelling it stops just that one.
	 */
	private Timer timer;
	/**
	 * Image view inside the pause popup that the rotation updates.
	 */
	private ImageView image;

	private TextView adsimage_screen_time;
	/**
	 * Music-stream volume saved by quiteVoice and written back by openVoice.
	 */
	public int currVolume;
	
	Runnable updateSeekBarThread = new Runnable() {
        public void run() {
        	// Reposting before the read keeps the one-second refresh going until toDetailPlayer or
        	// onDestroy removes this runnable. A zero reading keeps the last known position, so the
        	// seek bar never jumps back to 0.
        	handler.postDelayed(updateSeekBarThread, 1000);
            if(videoView.getCurrentPosition() > 0){
            	adsCurrentPosition = (int) videoView.getCurrentPosition();
            }
            adsplayer_controller_seekbar.setProgress(adsCurrentPosition);
        }   
	};
	
	/**
	 * Counts pause-ad ticks; its remainder by list.size() picks the image, and adspopdisMiss
	 * resets it so a new popup starts at the first image.
	 */
	private int pauseNum = 0;
	/**
	 * Values for the type argument of initPopuWindow; any value other than top centres the popup.
	 */
	private final int top = 0;
	private final int center = 1;
	/**
	 * TimerTask.run executes on the Timer's own thread, so the tasks only send codes here and the
	 * views are changed in handleMessage.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCREEN_ORIENTATION_LANDSCAPE:
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				adsscreen_change.setImageResource(R.drawable.to_player_full_screen2);
				changeVideoToFullScreen();
				break;
			case SCREEN_ORIENTATION_PORTRAIT:
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				adsscreen_change.setImageResource(R.drawable.player_switch_big);
				break;
			case ADS_IMAGEVIEW:
				// Example: the ticks show 5000, 4000, 3000, 2000, 1000 and 0 ms; at 0 the timer is
				// cancelled and the next head ad or the main player follows, about five seconds
				// after the first tick.
				adsimage_screen_time.setText(Utility.getSVideoPlayTimeFormat().format(new Date(imageTime)));
				if (imageTime<=0) {
					timer.cancel();
					toDetailPlayer();
				} else {
					imageTime -= 1000;
				}
				break;
			case PAUSEADS_IMAGE:
				if (list.size() > 0) {
					// Example with three URLs: ticks five seconds apart show indexes 0, 1, 2, 0
					// and so on.
					Utility.displayImage(list.get(pauseNum++ % list.size()).toString(),image,null); 
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Builds one play URL list request, adding dramaId only when it is non-empty, and launches it;
	 * the result is read in onRequestSucess. quiteVoice relies on the AudioManager fetched at the
	 * end.
	 */
	public void startPlayListRequest(String contentId,String dramaId){
		List<Request> requests = new ArrayList<Request>(); 
		Request request = new Request(ITvRequestFactory.REQUEST_TYPE_PLAYURL_LIST);
		request.put("contentId", contentId);
		if (!TextUtils.isEmpty(dramaId)) {
			request.put("dramaId", dramaId);
		}
		requests.add(request);
		launchRequest(requests);
		audioManager =(AudioManager) this.getActivity().getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * Layout that holds the video ad, the image ad and their controls.
	 */
	@Override
	public int getContentViewId() {
		return R.layout.videoview_ad;
	}
	
	/**
	 * Binds the views and sets the listeners; the prepared, error and completion listeners drive
	 * the head-ad sequence.
	 */
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mediaDetailActivityPhone = (MediaDetailActivityPhone)getActivity();
		videoView = (VideoView) mRootView.findViewById(R.id.videoView_ad);
		adsdetailpage_player_stopvoice = (ImageView) mRootView.findViewById(R.id.adsdetailpage_player_stopvoice);
		adsimageview = (ImageView) mRootView.findViewById(R.id.adsimageview);
		
		adsplayer_fullscreen_time = (TextView) mRootView.findViewById(R.id.adsplayer_fullscreen_time);
		adsimage_screen_time = (TextView) mRootView.findViewById(R.id.adsimage_screen_time);
		adsscreen_change = (ImageButton) mRootView.findViewById(R.id.adsscreen_change);
		
		videoview_layout = (RelativeLayout) mRootView.findViewById(R.id.videoview_layout);
		adsimageview_layout = (RelativeLayout) mRootView.findViewById(R.id.adsimageview_layout);
		adsplayer_controller_play_pause = (ImageButton) mRootView .findViewById(R.id.adsplayer_controller_play_pause);
		adsplayer_controller_seekbar = (SeekBar) mRootView .findViewById(R.id.adsplayer_controller_seekbar);
		adsplayer_controller_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Example: with a total of 30000 and a position of 12000, the label formats 18000
				// ms left.
				adsplayer_fullscreen_time.setText(""+Utility.getSVideoPlayTimeFormat().format(new Date(adsTotalDuration - adsCurrentPosition)));
			}
		});
		
		adsplayer_controller_play_pause.setOnClickListener(this);
		adsdetailpage_player_stopvoice.setOnClickListener(this);
		adsscreen_change.setOnClickListener(this);
		 // The mute icon is set from isStopvoice so it matches the state on creation.
		 if (isStopvoice == false) {
			 adsdetailpage_player_stopvoice .setBackgroundResource(R.drawable.voice_middle);
		 } else{
			 adsdetailpage_player_stopvoice .setBackgroundResource(R.drawable.voice_zero);
		 }
		videoView.setOnPreparedListener(new OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				// The seek bar's max is the ad length, so progress values are positions in ms; the
				// refresh starts only once the length is known.
				adsTotalDuration = (int) videoView.getDuration();
				adsplayer_controller_seekbar .setMax(adsTotalDuration);
				handler.post(updateSeekBarThread);
			}
		});

		videoView.setOnErrorListener(new OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mRootView.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);
				Utility.showToastInfo(getActivity(), "广告播放出错,直接进入视频播放");
				// The remaining head ads are skipped, as the toast says.
				position = headAdsize - 1;
				toDetailPlayer();
				return true;
			}
		});
		
		videoView.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// A finished video ad moves on through the same step as a finished image
				// countdown.
				toDetailPlayer();
			}
		});
	}
	
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		if (request!=null && resultData!=null) {
			switch (request.getRequestType()) {
			case ITvRequestFactory.REQUEST_TYPE_PLAYURL_LIST:
				// The result is stored under the request type turned into a string.
				PlayURlInfo playURlInfo = (PlayURlInfo) resultData.getSerializable(request.getRequestType()+"");
				// Ads are only read when there is a first play entry with a non-empty URL. Otherwise
				// the user gets a toast and no ad plays.
				if (playURlInfo!=null && playURlInfo.getPalyInfo()!=null && !playURlInfo.getPalyInfo().isEmpty() && (playURlInfo==null ||!TextUtils.isEmpty(playURlInfo.getPalyInfo().get(0).getPlayUrl()))) {
					palyInfos = playURlInfo.getPalyInfo();
					// The head, pause and tail lists are kept for later use; only the head ads
					// start playing here.
					AdsInfo adsInfo = playURlInfo.getAdsInfo();
					headAds = adsInfo.getHeadAds();
					pauseAds = adsInfo.getPauseAds();
					tailAds = adsInfo.getTailAds();
					playHeadAds();			
				} else {
					Toast.makeText(context, "播放清单地址为空或不存在！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	private void playHeadAds() {
		// A null or empty head list goes straight to the main player.
		if (headAds!=null &&headAds.size()>0) {
			refreshHeadAds(headAds);
		} else {
			toDetailPlayer();
		}
	}
	
	private void refreshHeadAds(List<AdInfo> headAds){
		headAdsize = headAds.size();
		for (int i = 0; i < headAds.size(); i++) {
			// position records which head ad is on screen. The loop stops at the first head ad;
			// toDetailPlayer starts the next one, now or when this one ends.
			position = i;
			AdInfo adInfo=headAds.get(i);
			// Type "1" plays in videoView and type "2" shows an image with a countdown; any other
			// type or an empty URL skips straight to toDetailPlayer.
			if ("1".equals(adInfo.getAdsType())) {
				if (adInfo.getUrl()!=null && !adInfo.getUrl().isEmpty()) {
					videoview_layout.setVisibility(View.VISIBLE);
					adsimageview_layout.setVisibility(View.GONE);
					try {
						videoView.setVideoPath(adInfo.getUrl());
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				} else {
					toDetailPlayer();
				}
				break;
			} else if ("2".equals(adInfo.getAdsType())) {				
				if (adInfo.getUrl()!=null && !adInfo.getUrl().isEmpty()) {
					videoview_layout.setVisibility(View.GONE);
					adsimageview_layout.setVisibility(View.VISIBLE);
					Utility.displayImage(adInfo.getUrl(), adsimageview, null);
					adsimage_screen_time.setText(""+Utility.getSVideoPlayTimeFormat().format(new Date(imageTime)));
					imageTimer();
				} else{
					toDetailPlayer();
				}
				break;
			} else {
				toDetailPlayer();
				break;
			}
		}
	}
	
	/**
	 * Keeps only image-type ("2") pause ads with a URL, then starts a Timer that posts
	 * PAUSEADS_IMAGE at once and every five seconds. With no such ads the list stays empty and
	 * each tick changes nothing.
	 */
	private void refreshPauseAds(List<AdInfo> pauseAds) {
		list = new ArrayList();
		for (int i = 0; i < pauseAds.size(); i++) {
			position = i;
			AdInfo adInfo = pauseAds.get(i);
			if ("2"
					.equals(adInfo.getAdsType())
					&& adInfo.getUrl() != null && !adInfo.getUrl().isEmpty()) {
				pauseURl = adInfo.getUrl();
				list.add(pauseURl);
			}
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(PAUSEADS_IMAGE);
			}
		};
		timer.schedule(task, 0, 5000);
	}

	/**
	 * Increments position before reading, so it may only run while position is below headAdsize -
	 * 1, which toDetailPlayer checks. Here the video layout is shown before the URL is checked.
	 */
	private void refreshHeadAdsAgain(List<AdInfo> headAds){
		headAdsize = headAds.size();
		AdInfo adInfo = headAds.get(++position);
		if ("1".equals(adInfo.getAdsType())) {
			videoview_layout.setVisibility(View.VISIBLE);
    		adsimageview_layout.setVisibility(View.GONE);
			if (adInfo.getUrl()!=null && !adInfo.getUrl().isEmpty()) {
				try {
					videoView.setVideoPath(adInfo.getUrl());
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}else {
				toDetailPlayer();
			}
		} else if ("2".equals(adInfo.getAdsType())) {		
    		if (adInfo.getUrl()!=null && !adInfo.getUrl().isEmpty()) {
    			videoview_layout.setVisibility(View.GONE);
        		adsimageview_layout.setVisibility(View.VISIBLE);
        		Utility.displayImage(adInfo.getUrl(), adsimageview, null);
        		adsimage_screen_time.setText(""+Utility.getSVideoPlayTimeFormat().format(new Date(imageTime)));
        		imageTimer();
			} else{
				toDetailPlayer();
			}
		} else {
			toDetailPlayer();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adsplayer_controller_play_pause:
			// The icon is swapped with each toggle so it shows the state just entered.
			if (videoView.isPlaying()) {
				videoView.pause();
				adsplayer_controller_play_pause .setImageResource(R.drawable.player_pause);
			} else{
				videoView.start();
				adsplayer_controller_play_pause .setImageResource(R.drawable.player_play);
			}
			break;
		case R.id.adsscreen_change:
			if (isLandScape==false) {
				handler.sendEmptyMessage(SCREEN_ORIENTATION_LANDSCAPE);
			}  else {
				handler.sendEmptyMessage(SCREEN_ORIENTATION_PORTRAIT);
			}
			// The flag flips at once, while the message it chose is handled later on the handler.
			isLandScape=(isLandScape==false)?true:false;
			break;
		case R.id.adsdetailpage_player_stopvoice:
			if (isStopvoice == false) {
				quiteVoice();
			} else{
				openVoice();
			}
			isStopvoice = (isStopvoice == false) ? true : false;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stretches the video layout to its parent and the video to fill it; used by the landscape
	 * case of the handler.
	 */
	public void changeVideoToFullScreen() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoview_layout.setLayoutParams(params);
		videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH, 0);
	}

	/**
	 * Restarts the countdown at 5000 and ticks every second after 1 ms, so each image ad gets the
	 * full five seconds.
	 */
	private void imageTimer() {
		timer = new Timer();
		imageTime = 5000;
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(ADS_IMAGEVIEW);
			}
		};
		timer.schedule(task, 1, 1000);
	}
	
	/**
	 * Example with three head ads: position 0 ends, 0 != 2 so ad 1 plays, then ad 2, and when ad 2
	 * ends 2 == 2 sends control to the main player. With no head ads the list check sends it there
	 * at once.
	 */
	private void toDetailPlayer(){
		if (position!=headAdsize-1 && headAds!=null && headAds.size()>0) {
			refreshHeadAdsAgain(headAds);
		} else {
			mRootView.setVisibility(View.GONE);
			videoView.setVisibility(View.GONE);
			// Stops the seek-bar runnable, which would otherwise keep reposting itself after the
			// ads.
			handler.removeCallbacks(updateSeekBarThread);
			videoView.stopPlayback();
			// An empty play list gives a toast instead of a call to the activity.
			if (palyInfos!=null && palyInfos.size()>0) {
				mediaDetailActivityPhone.refreshPlayListURlUI(palyInfos);
			} else{
				Utility.showToastInfo(context, "视频播放地址为空!");
			}
			// If the user muted during the ads, the saved volume comes back before the main video.
			if (isStopvoice) {
				openVoice();
			}
		}
	}
	
	/**
	 * The current volume is saved before it is set to 0 so openVoice can put it back; flag 0 shows
	 * no volume UI.
	 */
	private void quiteVoice() {
		currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		adsdetailpage_player_stopvoice .setBackgroundResource(R.drawable.voice_zero);
	}

	/**
	 * The null check lets onDestroy call this even when startPlayListRequest never ran.
	 */
	public void openVoice() {
		if (audioManager!=null) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
				adsdetailpage_player_stopvoice .setBackgroundResource(R.drawable.voice_middle);
		}
	}

	/**
	 * Null-safe, so other code can stop the ad player at any time.
	 */
	public void stopPlayer() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}
	
	/**
	 * Shows the pause-ad popup at the top or in the centre of the video area; nothing happens when
	 * there are no pause ads. The rotation starts before the popup is shown.
	 */
	public void initPopuWindow(int type)
	{
		if (pauseAds!=null && pauseAds.size()>0) {
			contentView = LayoutInflater.from(getActivity()).inflate(R.layout.ads_popuwindow, null);
			popuWindow = new PopupWindow(contentView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			ImageView clear = (ImageView) contentView.findViewById(R.id.group_dismiss);
			image = (ImageView) contentView.findViewById(R.id.group_popimage);
			RelativeLayout poprelative = (RelativeLayout) contentView.findViewById(R.id.group_poprelative);
			refreshPauseAds(pauseAds);
			clear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					adspopdisMiss();
				}
			});
			popuWindow.setOutsideTouchable(true);
			popuWindow.setFocusable(true);
			// 显示图片在view中的位置
			if (type == top) {
				popuWindow.showAtLocation(videoview_layout, Gravity.TOP, 0, 0);
				poprelative.setPadding(0, 30, 0, 0);
				Utility.resizeImageViewForGridViewDependentOnScreenSize(poprelative, 1, 0, 9);
			} else {
				popuWindow.showAtLocation(videoview_layout, Gravity.CENTER, 0, 0);
				Utility.resizeImageViewForGridViewDependentOnScreenSize(poprelative, 1, 0, 1);
			}
			// 强制更新popuWindow
			popuWindow.update();
			popuWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					 WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
					 lp.alpha = 1f;
					 getActivity().getWindow().setAttributes(lp);
					 // An outside touch or back closes it too: the rotation and the lock end here.
					 adspopdisMiss();
				}
			});
			// Fixes the screen at its current orientation while the popup is open; adspopdisMiss
			// frees it again.
			lockScreen();
		}
	}

	/**
	 * Closes the popup, returns the orientation to the sensor, stops the timer and resets the
	 * rotation; both the close button and the dismiss listener reach it.
	 */
	public void adspopdisMiss() {
		if (popuWindow != null) {
			popuWindow.dismiss();
		}
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		if (timer!=null) {
			timer.cancel();
		}
		pauseNum =0;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Playback stops, the volume is restored and the seek-bar refresh and the image timer stop
		// even if the fragment is destroyed in the middle of an ad.
		stopPlayer();
		openVoice();
		handler.removeCallbacks(updateSeekBarThread);
		if (timer!=null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * 将屏幕锁定在当前方向。
	 */
	private void lockScreen() {
		// 若手机横屏，则让屏幕绑定横向不动；若竖屏，让屏幕绑定竖向不动
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
