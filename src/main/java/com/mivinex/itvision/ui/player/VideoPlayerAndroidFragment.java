/*
 * Plays video in a VideoPlayerAndroidVideoView and implements the player operations of
 * VideoPlayerFragmentAbstract by delegating to that view. InitView looks up the view,
 * onActivityCreated wires the prepared, completion and error callbacks, and setVideoUrl starts
 * loading. InitView therefore has to run before the other methods touch mVideoView. Once the video
 * is prepared, playback starts, and then the video size, the base-class hooks and mVideoController
 * are updated in turn.
 */
package com.mivinex.itvision.ui.player;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivinex.itvision.xinhua.R;

@SuppressLint("NewApi")
public class VideoPlayerAndroidFragment extends VideoPlayerFragmentAbstract {
    private VideoPlayerAndroidVideoView mVideoView;

    /**
     * These stay at -1 until onPrepared reads the real size, so callers can tell that no size is
     * known yet.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;

    @Override
    protected void InitView() {
        mVideoView = (VideoPlayerAndroidVideoView) mRootView.findViewById(R.id.android_videoview);
        mVideoView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mVideoView.setOnTouchListener(this);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // The size is stored before onVideoPrepared and showView run, so both can read it.
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                onVideoStart();
                onVideoPrepared();
                showView();
                if (mVideoController != null) {
                    // The controller gets the duration only after preparation, when the view can
                    // report it.
                    mVideoController.onPrepared(mVideoView.getDuration());
                }
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("hzb", "onCompletion-------");
                onVideoCompletion();
                if (mVideoController != null) {
                    mVideoController.onCompletion();
                }
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                Log.d("hzb", "onError-------" + what + " " + extra);
                if (mVideoController != null) {
                    mVideoController.onError();
                }
                // Returning false tells the media framework that the error was not handled here.
                return false;
            }
        });
    }

    @Override
    public void setVideoUrl(String url, int schedule) {
        Log.d("hzb", "setVideoUrl");
        // An empty or null URL only shows a toast, and the previous mUrl and mSchedule stay
        // unchanged.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity(), "播放地址有误,无法播放！！！", Toast.LENGTH_SHORT).show();
        } else {
            mUrl = url;
            // Negative start positions are clamped, so -500 becomes 0 while 3000 is kept.
            mSchedule = schedule < 0 ? 0 : schedule;

            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
            mVideoView.setVideoPath(mUrl);
        }
    }

    @Override
    public void onVideoseekTo(int schedule) {
        // The seek-bar flag is raised even when the position is rejected.
        needUpdataSeekBar = true;
        if (schedule < 0) {
            Toast.makeText(getActivity(), "无法快进(快退)!!!", Toast.LENGTH_SHORT).show();
        } else {
            mSchedule = schedule;
            mVideoView.seekTo(mSchedule);
        }
    }

    @Override
    public boolean videoIsPlaying() {

        return mVideoView.isPlaying();
    }

    @Override
    public void onVideoStart() {
        mVideoView.start();
    }

    @Override
    public void onVideoPause() {
        mVideoView.pause();
    }

    @Override
    public void onVideoStop() {
        mVideoView.stopPlayback();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int changeToVideoSchedule(float percent) {
        // Maps a fraction of the length to a position: a duration of 120000 with 0.25 yields
        // 30000, and the cast truncates any remainder.
        return (int) (mVideoView.getDuration() * percent);
    }

    @Override
    public View getVideoView() {
        return mVideoView;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideotBufferPercentage() {
        return mVideoView.getBufferPercentage();
    }

    @Override
    public void resetVideoLayoutToFull() {
        // The shared VIDEOLAYOUT field is updated as well as applied, so it records the current
        // mode.
        VIDEOLAYOUT = VIDEO_FULL;
        setVideoLayout(VIDEOLAYOUT);
    }

}
