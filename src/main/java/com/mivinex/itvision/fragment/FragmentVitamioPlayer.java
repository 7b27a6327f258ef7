/*
 * Plays a video URL in a Vitamio VideoView inside a support Fragment and turns touch gestures on
 * the video into seeks, volume changes and screen brightness changes. The host activity must
 * implement OnPlayerControllerListener: onAttach casts it, and the player's prepared, completion
 * and error events are passed on to it. onCreate reads the playUrl argument and the starting
 * volume and brightness percentages. onCreateView then inflates the views and starts loading, and
 * the prepared callback records the duration and video size, applies the full layout and starts
 * playback. Touches go through onTouch into the GestureDetector, where onFling seeks and onScroll
 * adjusts volume or brightness, with the value shown in a toast view that is hidden when the
 * finger lifts.
 */
package com.mivinex.itvision.fragment;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.itvision.data.config.WSConfig;
import com.mivinex.itvision.xinhua.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

/**
 * 播放
 */
public class FragmentVitamioPlayer extends Fragment implements View.OnTouchListener,
        GestureDetector.OnGestureListener {
    /**
     * Root of the inflated layout; its bounds serve as the window size in setVideoLayout and as
     * the side zones in onScroll.
     */
    private View mRootView;
    /**
     * Info box shown by SetVolume and SetLightness and hidden by onTouch on ACTION_UP or
     * ACTION_CANCEL.
     */
    private View video_toastView;
    private ImageView video_icon;
    private TextView video_info;
    /**
     * Loading indicator, shown while a path is set or a seek is pending and hidden on prepare or
     * on seek completion.
     */
    private View video_loadingView;

    /**
     * Volume is kept as a 0..100 percentage in showVolume and mapped back to the stream's
     * 0..maxVolume index for STREAM_MUSIC.
     */
    private AudioManager mAudioManager;
    // 最大声音
    private int maxVolume;
    // 当前声音
    private int showVolume;

    // 当前光感
    private int showLightness;

    // 手势
    private GestureDetector gestureDetector;

    /**
     * Set from the "playUrl" argument in onCreate and replaced on each playVideoByUrl call.
     */
    private String playUrl;

    private VideoView videoView;
    /**
     * Duration in milliseconds, set in onPrepared and zero until then; Forward and Rewind scale
     * fling distance by it.
     */
    private long duration;
    /**
     * Video pixel size, 0 until the video is known; used for aspect ratios and for seek scaling.
     */
    private int videoWidth;
    private int videoHeight;

    // 播放状态回调
    private OnPlayerControllerListener mCallback;

    /**
     * Last mode applied by setVideoLayout; switchVideoDisplay reads it to decide between
     * stretching and resizing.
     */
    public int videoDisplayLayout = WSConfig.VIDEO_FULL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when no Bundle was set, so the fragment must be created with
        // arguments holding "playUrl".
        playUrl = getArguments().getString("playUrl");
        gestureDetector = new GestureDetector(getActivity(), this);

        mAudioManager = (AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE);
        maxVolume = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer percentage, e.g. index 9 of max 15 gives 9 * 100 / 15 = 60.
        showVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC)
                * 100 / maxVolume;

        // A window brightness of -1 (the "use system default" value) gives -100 here, so the
        // system brightness (0..255) is taken instead as a percentage.
        showLightness = (int) (getActivity().getWindow().getAttributes().screenBrightness * 100);
        if (showLightness < 0) {
            // If the setting can't be read, 128 is used, giving 128 * 100 / 255 = 50 percent.
            showLightness = Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 128) * 100 / 255;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that doesn't implement the listener fails here at attach time rather than
            // later at the first player event.
            mCallback = (OnPlayerControllerListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container; the fragment manager adds the returned view itself.
        mRootView = inflater.inflate(R.layout.videoviewfragment, container, false);
        video_toastView = mRootView.findViewById(R.id.video_toastinfo);
        video_icon = (ImageView) mRootView.findViewById(R.id.video_icon);
        video_info = (TextView) mRootView.findViewById(R.id.video_info);
        video_loadingView = mRootView.findViewById(R.id.video_loading);
        videoView = (VideoView) mRootView.findViewById(R.id.videoView_Vitamio);
        videoView.setOnTouchListener(this);
        // Must come after the findViewById calls, because playVideoByUrl uses videoView and
        // video_loadingView.
        playVideoByUrl(playUrl);

        // Read here and again once the video is prepared. setVideoLayout, Forward and Rewind all
        // depend on these two values.
        videoWidth = videoView.getVideoWidth();
        videoHeight = videoView.getVideoHeight();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                duration = mp.getDuration();
                videoWidth = videoView.getVideoWidth();
                videoHeight = videoView.getVideoHeight();
                // The duration reaches the host as a decimal string of milliseconds, e.g.
                // "125000".
                mCallback.onPrepareCompletion(duration + "");
                // Every newly prepared video starts in full mode, whatever mode was chosen before.
                setVideoLayout(WSConfig.VIDEO_FULL);
                mp.start();
                video_loadingView.setVisibility(View.GONE);
            }
        });
        videoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                video_loadingView.setVisibility(View.GONE);
            }
        });


        //监听视频播放完毕的事件
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mCallback.onPlayCompletion();
            }
        });
        //监听视频播放失败的事件
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mCallback.onPlayError();
                // Returning true marks the error as handled by this listener.
                return true;
            }
        });

        return mRootView;
    }


    /***
     * 播放
     */
    public void playOrPause() {
        // videoView exists only after onCreateView, so calls made earlier do nothing.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        }
    }

    /**
     * 播放画面比例
     */
    public void switchVideoDisplay(int displayLayout) {
        // Going from full to 16:9 uses the VideoView's own stretch layout with ratio 0 and leaves
        // videoDisplayLayout at FULL, so later 16:9 requests take this branch again.
        if (videoDisplayLayout == WSConfig.VIDEO_FULL && displayLayout == WSConfig.VIDEO_SIXTEEN_NINE) {
            videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH, 0);
        } else {
            setVideoLayout(displayLayout);
        }

    }

    /**
     * 按画面比例调整视频控件尺寸
     *
     * @param tagVideoLayout 0 原始尺寸，1 为 4:3，2 为 16:9，3 为全屏
     */
    private void setVideoLayout(int tagVideoLayout) {
        // The mode is recorded before resizing so that switchVideoDisplay sees it on the next
        // call.
        videoDisplayLayout = tagVideoLayout;
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();

        // Window size comes from the root view's bounds, so it is only meaningful once the root
        // has been laid out.
        int windowWidth = mRootView.getRight() - mRootView.getLeft();
        int windowHeight = mRootView.getBottom() - mRootView.getTop();
        float windowRatio = (float) windowWidth / windowHeight;

        // Stays 0 for ORIGIN and FULL, which then fall back to the video's own ratio.
        float aspectRatio = 0.0f;
        if (tagVideoLayout == WSConfig.VIDEO_FOUR_THREE) {
            aspectRatio = 4f / 3f;
        } else if (tagVideoLayout == WSConfig.VIDEO_SIXTEEN_NINE) {
            aspectRatio = 16f / 9f;
        }

        // With a 0x0 video this is NaN, so the ORIGIN branch's videoRatio > 0 test fails and the
        // size is left unchanged.
        float videoAspectRatio = (float) videoWidth/ videoHeight;
        float videoRatio = aspectRatio > 0.01f ? aspectRatio: videoAspectRatio;
        int mSurfaceWidth = videoWidth;
        int mSurfaceHeight = videoHeight;

        switch (tagVideoLayout) {
            case WSConfig.VIDEO_ORIGIN:
                // ORIGIN resizes only when the video is smaller than the window in both
                // dimensions; otherwise the current layout params are kept.
                if (mSurfaceWidth < windowWidth && mSurfaceHeight < windowHeight && videoRatio > 0) {
                    lp.width = (int) (mSurfaceHeight * videoRatio);
                    lp.height = mSurfaceHeight;
                }
                break;
            case WSConfig.VIDEO_FOUR_THREE:
            case WSConfig.VIDEO_SIXTEEN_NINE:
            case WSConfig.VIDEO_FULL:
                boolean isFullScreen = tagVideoLayout == WSConfig.VIDEO_FULL;
                // Fits the ratio inside the window: for a 1920x1080 window (ratio 1.78) and 4:3,
                // width is (int)(1080 * 1.333) = 1440 and height is 1080; FULL always takes the
                // whole window.
                lp.width = isFullScreen || (windowRatio < videoRatio) ? windowWidth : (int) (windowHeight * videoRatio);
                lp.height = isFullScreen || (windowRatio > videoRatio) ? windowHeight : (int) (windowWidth / videoRatio);
                break;
        }
        videoView.setLayoutParams(lp);
    }

    // 开始手势
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        float oldX = e1.getX(), oldY = e1.getY(), newX = e2.getX(), newY = e2
                .getY();
        float x = Math.abs(oldX - newX);
        float y = Math.abs(oldY - newY);
        // Only mostly horizontal flings seek, left to rewind and right to forward; vertical or
        // zero-distance flings return false.
        if (x > y) {
            if (oldX > newX) {
                // 快退
                Rewind(x);
                return true;
            } else if (newX > oldX) {
                // 快进
                Forward(x);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        boolean flg = false;
        // Scroll events can arrive only after onCreateView, but the root view is checked anyway
        // before its bounds are read.
        if (mRootView == null) return false;
        float mOldX = e1.getX(), mOldY = e1.getY(), y = e2.getY();
        float fLeft = mRootView.getLeft();
        float fRight = mRootView.getRight();
        // The right 35% of the width controls volume and the left 35% brightness; a vertical
        // scroll in the middle 30% changes nothing but is still reported as handled.
        int width = mRootView.getWidth();

        // 手在右屏幕上下滑动，表示设置音量
        // 手在左屏幕上下滑动，表示设置亮度
        float x1 = Math.abs(mOldX - e2.getX());
        float y1 = Math.abs(mOldY - e2.getY());
        // Mostly horizontal scrolls are not handled here, leaving horizontal movement to onFling.
        if (x1 >= y1) return flg;
        // Direction is taken from the gesture's start point, and each onScroll callback steps the
        // value by exactly 1 percent, however far the finger moved.
        if (mOldY > y) {
            // 向上滑动，增大音量或亮度
            if (mOldX >= fRight - width * 0.35) {
                SetVolume(1);
            } else if (mOldX <= fLeft + width * 0.35) {
                SetLightness(1);
            }
        } else {
            // 向下滑动，降低音量或亮度
            if (mOldX >= fRight - width * 0.35) {
                SetVolume(-1);
            } else if (mOldX <= fLeft + width * 0.35) {
                SetLightness(-1);
            }
        }
        flg = true;
        return flg;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    // 结束手势

    // 开始事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always consuming the event keeps the full gesture stream coming, even though onDown
        // returns false. The volume or brightness info goes when the finger lifts.
        gestureDetector.onTouchEvent(event);
        // Hides the volume or brightness box when the gesture ends or is cancelled.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            video_toastView.setVisibility(View.GONE);
        }
        return true;
    }

    // 结束事件

    /*
     * 向右快进
     */
    protected void Forward(float x) {
        // The offset is the fling distance as a share of the video's pixel width times the
        // duration: with width 1280, a 320 px fling and a 600000 ms video, it seeks 150000 ms
        // ahead.
        int currentPosition = (int) videoView.getCurrentPosition();
        int augmenter = 0;
        if (x < 0)
            augmenter = (int) (15000 * -x);
        else if (videoWidth != 0)
            augmenter = (int) ((x / videoWidth) * duration);

        int seekPose = currentPosition + augmenter;
        // Clamped to just before the end so the seek stays within the video.
        if (seekPose > duration)
            seekPose = (int) (duration - 1);

        // No seek is made when the target is not positive.
        if (seekPose > 0)
            videoView.seekTo(seekPose);

    }

    /*
     * 向左快退
     */
    protected void Rewind(float x) {
        // Mirrors Forward with the same distance scaling, moving back instead.
        int currentPosition = (int) videoView.getCurrentPosition();
        int augmenter = 0;
        if (x < 0)
            augmenter = (int) (15000 * -x);
        else if (videoWidth != 0)
            augmenter = (int) ((x / videoWidth) * duration);

        int seekPose = currentPosition - augmenter;
        // Clamped at the start, so long flings rewind to position 0.
        if (seekPose < 0)
            seekPose = 0;

        if (seekPose >= 0)
            videoView.seekTo(seekPose);

    }

    /**
     * 增加或降低亮度
     *
     * @param value 1为向上滑动（增大） -1为向下滑动（减小）
     */
    public void SetLightness(int value) {
        // Clamped to 5..100 so the screen is never set fully dark.
        showLightness = showLightness + value;
        if (showLightness > 100) {
            showLightness = 100;
        } else if (showLightness < 5) {
            showLightness = 5;
        }
        WindowManager.LayoutParams lpa = getActivity().getWindow()
                .getAttributes();
        // The window's screenBrightness takes a 0..1 fraction, e.g. 50 percent becomes 0.5, and it
        // affects only this activity's window.
        lpa.screenBrightness = showLightness / (float) 100;
        getActivity().getWindow().setAttributes(lpa);

        video_icon.setBackgroundResource(R.drawable.lightness_icon);
        video_info.setText(showLightness + "%");
        video_toastView.setVisibility(View.VISIBLE);
    }

    /**
     * 增加或降低音量
     *
     * @param value 1为向上滑动（增大） -1为向下滑动（减小）
     */
    public void SetVolume(int value) {
        showVolume = showVolume + value;
        // Clamped to 0..100 before the value is mapped to the stream index.
        if (showVolume > 100) {
            showVolume = 100;
        } else {
            if (showVolume < 0) {
                showVolume = 0;
            }
        }
        // Integer mapping, e.g. 61 * 15 / 100 = 9, so several percent steps can land on the same
        // index.
        int tagVolume = showVolume * maxVolume / 100;
        // Flags of 0 change the stream volume without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tagVolume, 0);

        video_icon.setBackgroundResource(R.drawable.volume_icon);
        video_info.setText(showVolume + "%");
        video_toastView.setVisibility(View.VISIBLE);
    }

    public void onSeekToPosition(int value) {
        // The loading view stays visible until onSeekComplete hides it.
        video_loadingView.setVisibility(View.VISIBLE);
        videoView.seekTo(value);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Stops playback when the fragment is destroyed.
            videoView.stopPlayback();
        }
    }

    public void playVideoByUrl(String playVideoUrl) {
        playUrl = playVideoUrl;
        // A null or empty URL is ignored and the current video stays loaded; the views must
        // already be created.
        if(!TextUtils.isEmpty(playUrl)){
            video_loadingView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(playUrl);
        }
    }

    public int getPlayCurrentPosition() {
        // Position in milliseconds, narrowed to int.
        return (int) videoView.getCurrentPosition();
    }
}
