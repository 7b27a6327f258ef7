/*
 * Base fragment for a video player: it inflates the player layout, then relies on a subclass,
 * through abstract hooks, to bind a concrete video view and answer playback, position, duration
 * and size queries. The control bar, loading view and seek bar with its time labels are optional
 * and are attached by setters. One main-thread Handler drives two timed Runnables: one refreshes
 * the seek bar in a loop, and one hides the control bar after HIDE_INTERVAL. Touches on the video
 * go into a GestureDetector: horizontal flings seek, vertical drags near the right or left edge
 * step the music volume or the window brightness, and taps toggle the control bar. Subclasses call
 * onVideoPrepared and onVideoCompletion from their player callbacks to start and stop the progress
 * updates.
 */
package com.mivinex.itvision.ui.player;

import android.app.Service;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivinex.itvision.xinhua.R;

/**
 * The fragment is both the gesture listener and the touch listener, so onTouch feeds events into
 * detector, which calls back into onFling, onScroll and onSingleTapUp on this same object.
 */
public abstract class VideoPlayerFragmentAbstract extends Fragment implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	

	/**
	 * Modes for setVideoLayout; ORIGIN and FULL set no fixed ratio, so they fall back to the
	 * video's own width-to-height ratio.
	 */
	public static final int VIDEO_ORIGIN = 0; // 原始大小
	public static final int VIDEO_FOUR_THREE = 1; // 利用4:3进行设置
	public static final int VIDEO_SIXTEEN_NINE = 2; // 利用16:9进行设置
	public static final int VIDEO_FULL = 3; // 充满框

	/**
	 * Read each time the hide Runnable is posted, so setHideViewTime affects only later posts.
	 */
	private int HIDE_INTERVAL = 5000; // 控制条的时间
	private int UPDATE_INTERVAL = 1000; //更新进度条时间
	private boolean NEED_GESTURE = true; //是否可以手势
	private boolean NEED_GESTURE_FORWARD_REWIND = true; //手势快进快退
	private boolean NEED_GESTURE_LIGHTNESS_VOLUME = true;//手势亮度和音量
	
	/**
	 * Last mode passed to setVideoLayout or set by resetVideoLayoutToFull; it stays -1 until then,
	 * and refreshVideoLayout reapplies it.
	 */
	protected int VIDEOLAYOUT = -1; // VideoView的窗口大小

	protected String TAG = "hzb";
	protected VideoController mVideoController;
	protected View mRootView;
	protected View mMediaControllerView;
	protected View mLoadingView;
	protected SeekBar mSeekBar;
	protected TextView mCurrentTiem;
	protected TextView mTotalTime;
	protected String mUrl = "";
	/**
	 * Start or seek position, in the same units as getDuration, which generateTime treats as
	 * milliseconds; onVideoPrepared seeks to it when it is nonzero.
	 */
	protected int   mSchedule = 0;
	protected int	mPauseProgress = 0;
	/**
	 * Cleared by onVideoCompletion so the refresh loop keeps running but stops writing to the bar;
	 * a seek sets it again.
	 */
	protected boolean needUpdataSeekBar = true;
	protected Handler mHandler = new Handler();
	protected GestureDetector detector;//创建手势监听器

	public void setVideoController(VideoController videoController) {
		mVideoController = videoController;
	}

	public void setMediaControllerView(View mediaControllerView) {
		mMediaControllerView = mediaControllerView;
		mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// 去除触摸到控制条显示控制条
				return false;
			}
		});
	}

	public void setLodingView(View loadingView) {
		mLoadingView = loadingView;
	}

	public void setSeekBar(SeekBar seekbar, TextView currentTiem,
			TextView totalTime) {
		mSeekBar = seekbar;
		mCurrentTiem = currentTiem;
		mTotalTime = totalTime;
		// The bar works in thousandths of the duration: for example, progress 500 on a 120000 ms
		// video becomes 0.5, and changeToVideoSchedule turns that into position 60000.
		mSeekBar.setMax(1000);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
					// After a drag, the loading view is shown and the seek is made, then the hide
					// timer and refresh loop that onStartTrackingTouch removed are started again.
					if(mLoadingView != null)
					  mLoadingView.setVisibility(View.VISIBLE);
					float progress = (float) seekBar.getProgress()/ seekBar.getMax();					
					onVideoseekTo(changeToVideoSchedule(progress));
					mHandler.postDelayed(hiddenViewThread, HIDE_INTERVAL);
					mHandler.post(updateSeekBarThread); // 操作时取消更新seekbar,这样开启
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mHandler.removeCallbacks(updateSeekBarThread); // 操作时取消更新seekbar
				// Removing both callbacks keeps the bar visible and stops the thumb jumping back
				// to the playing position while the user drags.
				mHandler.removeCallbacks(hiddenViewThread);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The time label follows the thumb during the drag, before any seek happens, using
				// the same fraction-to-position conversion.
				if (mCurrentTiem != null)
					mCurrentTiem.setText(generateTime(changeToVideoSchedule((float)progress/seekBar.getMax())));
			}
		});
	}
	
	public void setHideViewTime(int time)
	{
		HIDE_INTERVAL = time;
	}
	
	public void setUpdateSeekBarTime(int time)
	{
		UPDATE_INTERVAL = time;
	}
	
	public void setNeedGesture(boolean need)
	{
		NEED_GESTURE = need;
	}
	
	public void setNeedGestureFR(boolean need)
	{
		NEED_GESTURE_FORWARD_REWIND = need;
	}
	
	public void setNeedGestureLV(boolean need)
	{
		NEED_GESTURE_LIGHTNESS_VOLUME = need;
	}

   // 显示控制条时间
	public void showView() {
		// Removing the pending hide first means repeated calls restart the countdown instead of
		// queuing several hides.
		mHandler.removeCallbacks(hiddenViewThread);
		if (mMediaControllerView != null)
			mMediaControllerView.setVisibility(View.VISIBLE);
		mHandler.postDelayed(hiddenViewThread, HIDE_INTERVAL);
	}
	public boolean isShowingView()
	{
		// Requires setMediaControllerView to have been called first, since the view is read
		// without a null check.
		return (mMediaControllerView.getVisibility() == View.VISIBLE);
	}
	
    //转换控制条中的播放时间
	public String generateTime(long time) {
		// Integer division drops milliseconds: 3725000 gives 3725 s, that is 1 h 2 min 5 s,
		// printed as 01:02:05; under one hour only mm:ss is shown, so 65000 prints 01:05.
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
				seconds) : String.format("%02d:%02d", minutes, seconds);
	}
	//设置视频布局
	public void setVideoLayout(int tagVideoLayout) {
		VIDEOLAYOUT = tagVideoLayout;

		ViewGroup.LayoutParams lp = getVideoView().getLayoutParams();
		// The available area is the root view's laid-out bounds, not the screen.
		int windowWidth = mRootView.getRight() - mRootView.getLeft();
		int windowHeight = mRootView.getBottom() - mRootView.getTop();
		float windowRatio = (float) windowWidth / (float) windowHeight;
		float videoRatio = 0.0f;
		switch (tagVideoLayout) {
		case VIDEO_ORIGIN: {

			break;
		}
		case VIDEO_FOUR_THREE: {
			videoRatio = 4.0f / 3;
			break;
		}
		case VIDEO_SIXTEEN_NINE: {
			videoRatio = 16.0f / 9;
			break;
		}
		case VIDEO_FULL: {

			break;
		}
		default:
			break;
		}

		int mSurfaceHeight = getVideoHeight();
		int mSurfaceWidth = getVideoWidth();
		// 没有指定比例时使用视频自身的宽高比
		if (videoRatio <= 0.01f)
			videoRatio = (float) getVideoWidth() / getVideoHeight();

		switch (tagVideoLayout) {
		case VIDEO_ORIGIN: {
			// Layout params change only when the video is smaller than the window in both
			// directions: the height becomes the video height and the width comes from the ratio;
			// otherwise the params keep their current values.
			if (mSurfaceWidth < windowWidth && mSurfaceHeight < windowHeight) {
				// 原始视频设置，如果小于窗口的话，放大到窗口相应大小
				if (videoRatio > 0.0f) {
					lp.width = (int) (mSurfaceHeight * videoRatio);
					lp.height = mSurfaceHeight;
				}
			}
			break;
		}
		case VIDEO_FOUR_THREE:
		case VIDEO_SIXTEEN_NINE:
		case VIDEO_FULL: {
			// Example: a 1080x1920 window (ratio 0.5625) with 16:9 (1.778); the window ratio is
			// smaller, so width = 1080 and height = 1080 / 1.778 ≈ 607. FULL forces both sides to
			// the window size.
			boolean withHeightFull = tagVideoLayout == VIDEO_FULL;
			lp.width = (withHeightFull || windowRatio < videoRatio) ? windowWidth
					: (int) ((float) windowHeight * videoRatio);
			lp.height = (withHeightFull || windowRatio > videoRatio) ? windowHeight
					: (int) ((float) windowWidth / videoRatio);
			break;
		}
		}

		getVideoView().setLayoutParams(lp);
	}

	/*
	 * 子类需要重写下列抽象方法来处理视频
	 */
	protected abstract void InitView();  //初始化view
	public abstract void onVideoStart(); //播放
	public abstract void onVideoPause(); //暂停
	public abstract void onVideoStop(); //停止
	public abstract boolean videoIsPlaying(); // 判断视频是否正在播放
	public abstract void onVideoseekTo(int schedule); //拖动进度条等的处理
	public abstract void setVideoUrl(String url, int schedule); //初始化视频播放地址

	public abstract int getCurrentPosition();//获取当前播放位置
	public abstract int getDuration();       //获取视频时长
	public abstract int changeToVideoSchedule(float scale);  //根据播放时间的百分比返回相应的播放秒数
	public abstract View getVideoView();             //获取视频view
	public abstract int getVideoWidth();             //获取视频宽度
	public abstract int getVideoHeight();            //获取视频高度
	public abstract int getVideotBufferPercentage(); //得到缓存进度百分比
	public abstract void resetVideoLayoutToFull();   //重置视频大小为全屏

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mRootView is set before InitView runs, and InitView is where a subclass finds its own
		// video view in this layout.
		mRootView = inflater.inflate(R.layout.video_player_fragment,
				container, false);
		mCenterSetLayout = mRootView.findViewById(R.id.video_center_set);
		mCenterSetIcon = (ImageView)mRootView.findViewById(R.id.video_center_icon);
		mCenterSetInfo = (TextView)mRootView.findViewById(R.id.video_center_info);
		InitView();
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        //获取最大音量值
		mAudioManager = (AudioManager)getActivity().getSystemService(Service.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The volume is kept as a percentage of the stream maximum, the scale that SetVolume steps
		// through; for example, 7 of 15 gives 46.
		showVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)*100/maxVolume;
		// A window left at the default brightness reports -1, giving -100 here, so the system
		// brightness (0..255) is taken instead as a percentage.
		showLightness = (int) (getActivity().getWindow().getAttributes().screenBrightness*100);
		if (showLightness < 0)
			showLightness = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128)*100/255;
		detector = new GestureDetector(this.getActivity(), this); //创建手势监听,同时传入上下文和手势监听器对象
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the position when the fragment pauses; getPauseProgress returns it.
		mPauseProgress = getCurrentPosition();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The refresh loop reposts itself on every run, so it is removed when the fragment is
		// destroyed.
		mHandler.removeCallbacks(updateSeekBarThread);
	}


	/**
	 * Posted with a delay by showView and by the seek bar, or at once by a tap while the bar is
	 * showing.
	 */
	private Runnable hiddenViewThread = new Runnable() {

		@Override
		public void run() {
			if (mMediaControllerView != null)
				mMediaControllerView.setVisibility(View.GONE);
		}
	};
	private Runnable updateSeekBarThread = new Runnable() {

		@Override
		public void run() {
			// Reposting first keeps the loop alive while updates are off or the duration is still
			// 0, so updates pick up again after a later seek.
			mHandler.postDelayed(updateSeekBarThread, UPDATE_INTERVAL);
			if (!needUpdataSeekBar)
				return;
			if (getDuration() != 0) {
				if (mSeekBar != null)
				{
					// The position maps onto the 0..1000 scale: 30000 of 120000 gives 250. Buffer
					// percent times 10 fits the same scale, so 40% gives 400.
					mSeekBar.setProgress((int) ((float) (getCurrentPosition())/ getDuration()* 1000f));
					mSeekBar.setSecondaryProgress(getVideotBufferPercentage()* 10);
				}
				if (mCurrentTiem != null)
					mCurrentTiem.setText(generateTime(getCurrentPosition()));
				if (mTotalTime != null)
					mTotalTime.setText(generateTime(getDuration()));
			}
		}
	};
	//播放事件触发
	public interface VideoController {
		/**
		 * Host-side callbacks: every raw touch on the video, the duration once the video is
		 * prepared, the end of playback, and playback errors.
		 */
		public void onTouch(MotionEvent e); //触摸视频
		public void onPrepared(int duration); //视频初始化
		public void onCompletion();             //视频播放完成
		public void onError();                 //视频播放错误
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each event goes to detector when gestures are on, then to the controller; returning true
		// consumes the touch, so the later move and up events keep arriving here.
		if(NEED_GESTURE)
			detector.onTouchEvent(event); 
		if (mVideoController != null)
			mVideoController.onTouch(event);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if(NEED_GESTURE_FORWARD_REWIND) //是否需要手势快进快退
		{
		float x1, x2, y1, y2; // 获取手指在屏幕的坐标
		boolean bFlag = false;
		x1 = e1.getX();
		y1 = e1.getY();
		x2 = e2.getX();
		y2 = e2.getY();
		float distanceX = Math.abs(x1 - x2);
		float distanceY = Math.abs(y1 - y2);
		// Only mostly horizontal flings seek, and the distance passed is the absolute value, so it
		// is never negative.
		if (distanceX > distanceY) {
			showView();   //显示控制条
			if (x1 > x2) {
				Rewind(distanceX); // 手指从右向左移动
				bFlag = true;
			} else if (x2 > x1) {
				Forward(distanceX); // 手指从左向右移动
				bFlag = true;
			}
		}
		return bFlag;
		}
		return false;
	}
	//快进动作
	protected void Forward(float distanceX) {
		int forTime = 0;
		    // Negative distances take a separate 15000-per-unit path; otherwise the jump is the
		    // distance's share of the video's pixel width, for example 320 px on a 1280-wide,
		    // 600000 ms video moves 150000.
		    if(distanceX <0)  // 滑动距离触发转换为时间
		    {
		    	forTime = (int)((-distanceX)*15000);
		    }
		    else
		    {
			int width = getVideoWidth();
			if (width != 0)
				forTime = (int) (distanceX / width * getDuration());
		    }
		// Held to one below the duration, so a long fling does not seek past the end.
		int schedule = getCurrentPosition() + forTime > getDuration() ? getDuration() - 1
				: getCurrentPosition() + forTime;
		onVideoseekTo(schedule); // 对视频进度进行转换，类似seekto()
	}
	//快退动作
	protected void Rewind(float distanceX) {
		int forTime = 0;
	    if(distanceX < 0)  // 滑动距离触发转换为时间
	    {
	    	forTime = (int)((-distanceX) * 15000);
	    }
	    else
	    {
		int width = getVideoWidth();
		if (width != 0)
			forTime = (int) (distanceX / width * getDuration());
	    }

		// Held at 0, so rewinding near the start seeks to the beginning.
		int schedule = getCurrentPosition() - forTime < 0 ? 0
				: getCurrentPosition() - forTime;
		onVideoseekTo(schedule); // 对视频进度进行转换，类似seekto()
	}

	// 用户处于就按下状态，在松开之前都是
	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	// 用手拖动屏幕
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if(NEED_GESTURE_LIGHTNESS_VOLUME)
		{
		View rootView = getRootView();
		if(rootView == null)
			return false;
		float leftX = rootView.getLeft();
		float rigthX = rootView.getRight();
		// The zones are the outer 35% of the root view's width on each side; a vertical drag
		// starting in the middle 30% changes nothing but still returns true.
		int width = rootView.getWidth();

		boolean bFlag = false;
		float x1, x2, y1, y2; // 获取手指在屏幕的坐标
		x1 = e1.getX();
		y1 = e1.getY();
		x2 = e2.getX();
		y2 = e2.getY();
		float dX = Math.abs(x1 - x2);
		float dY = Math.abs(y1 - y2);
		if (dX < dY) {
			if (y1 > y2) // 手指向上移动时
			{
				if (x1 >= (rigthX - width * 0.35)) // 手指在右边移动
				{
					// onScroll fires for each move, so each call steps the level by one percent
					// and a long drag applies many steps.
					SetVolume(1);
				} else if (x1 <= (leftX + width * 0.35))// 手指在左边移动
				{
					SetLightness(1);
				}
			} else { // 手指向下移动时
				if (x1 >= (rigthX - width * 0.35)) // 手指在右边移动
				{
					SetVolume(-1);
				} else if (x1 <= (leftX + width * 0.35))// 手指在左边移动
				{
					SetLightness(-1);
				}
			}
			bFlag = true;
		}
		return bFlag;
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		if (mMediaControllerView != null) {
			if (mMediaControllerView.getVisibility() == View.VISIBLE)
				mHandler.post(hiddenViewThread); // 马上隐藏控制条
			else
				showView();
			return true;
		}
		return false;
	}
	
	public void refreshVideoLayout()
	{
		// While VIDEOLAYOUT is still -1, neither switch matches and the current layout params are
		// set back unchanged.
		setVideoLayout(VIDEOLAYOUT);
	}
	
	public int getVideoLayout()
	{
		return VIDEOLAYOUT;
	}
	
	public View getRootView()
	{
		return mRootView;
	}
	
	public View getMediaControllerView()
	{
		return mMediaControllerView;
	}
	
	public int getPauseProgress()
	{
		return mPauseProgress;
	}

	// vitamio播放器的事件
	protected void onVideoPrepared() {
		resetVideoLayoutToFull();
		// A zero mSchedule means starting from the beginning, so no seek is made.
		if (mSchedule != 0)
			onVideoseekTo(mSchedule);
		if (mLoadingView != null)
			mLoadingView.setVisibility(View.GONE);
		// The refresh loop is started only when at least one progress view is attached.
		if ((mSeekBar != null) || (mCurrentTiem != null) || (mTotalTime != null))
			mHandler.post(updateSeekBarThread);

	}

	protected void onVideoCompletion() {
		// The loop keeps running, but with this flag off it no longer moves the bar away from the
		// end.
		needUpdataSeekBar = false;
		if (mSeekBar != null)
			mSeekBar.setProgress(mSeekBar.getMax());
		if (mCurrentTiem != null)
			mCurrentTiem.setText(generateTime(getDuration()));
	}
	/***********************************亮度和音量的处理***************************************************************/
	private ImageView mCenterSetIcon;
	private TextView  mCenterSetInfo;
	private View      mCenterSetLayout; //中间部分
	private AudioManager mAudioManager;
	/**
	 * Static, so it is shared by all instances; it is set in onActivityCreated from the music
	 * stream.
	 */
	private static int	maxVolume;
	private int		 showVolume;
	private int		 showLightness;
	/**
	 * Hides the center overlay one second after the last brightness or volume step, because each
	 * step removes it and posts it again.
	 */
	private Runnable hiddenCenterSetViewThread= new Runnable() {
		@Override
		public void run() {
			mCenterSetLayout.setVisibility(View.GONE);
		}
	}; 
	
	/***亮度改变*********************************************
	 * para flag = {1, -1} 1:需要增加， -1:需要减少
	 */
	public void SetLightness(int flag)
	{
		// Clamped to 5..100, so the lowest window brightness applied is 0.05; for example, 40 sets
		// screenBrightness to 0.4.
		showLightness += flag;
		if(showLightness > 100)
		{
			showLightness = 100;
		}
		else if(showLightness < 5)
		{
			showLightness = 5;
		}
		mCenterSetIcon.setBackgroundResource(R.drawable.lightness_icon);
		mCenterSetInfo.setText(showLightness+"%");
		// Only this activity's window brightness changes; the system setting is only read, in
		// onActivityCreated.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.screenBrightness = (float)showLightness/ 100;
		getActivity().getWindow().setAttributes(lp);
		mHandler.removeCallbacks(hiddenCenterSetViewThread);
		mCenterSetLayout.setVisibility(View.VISIBLE);
		mHandler.postDelayed(hiddenCenterSetViewThread, 1000);
	}
	/**音量改变*********************************************
	 * para flag = {1, -1} 1:需要增加， -1:需要减少
	 */
	public void SetVolume(int flag)
	{
		showVolume += flag;
		if(showVolume > 100)
		{
			showVolume = 100;
		}
		else if(showVolume < 0)
		{
			showVolume = 0;
		}
		mCenterSetIcon.setBackgroundResource(R.drawable.volume_icon);
		mCenterSetInfo.setText(showVolume+"%");
		// Percent maps back to stream steps with truncation: with a maximum of 15, 47% gives 7 and
		// 46% gives 6, so several percent steps can land on one stream level.
		int tagVolume = showVolume*maxVolume/100;
		// Flags 0 keeps the system volume panel hidden; the center overlay shows the level
		// instead.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tagVolume, 0);
		mHandler.removeCallbacks(hiddenCenterSetViewThread);
		mCenterSetLayout.setVisibility(View.VISIBLE);
		mHandler.postDelayed(hiddenCenterSetViewThread, 1000);
	}
}
