/*
 * Concrete player built on the Vitamio VideoView: InitView binds the view from the shared layout,
 * and each abstract hook maps directly onto a VideoView call. In onActivityCreated it gives the
 * loading view to Vitamio as its buffering indicator, sends touches into the base gesture
 * handling, and installs prepared, completion and error listeners that drive the base class and
 * notify mVideoController. setVideoUrl stores the start position before loading the path, so the
 * prepared listener can seek to it.
 */
package com.mivinex.itvision.ui.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivinex.itvision.xinhua.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

public class VideoPlayerVitamioFragment extends VideoPlayerFragmentAbstract {

	private VideoView mVideoView;

	@Override
	protected void InitView() {
		mVideoView = (VideoView) mRootView.findViewById(R.id.vitamio_videoview);
		mVideoView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mVideoView.setMediaBufferingIndicator(mLoadingView);
		// Passing this fragment makes its onTouch, and through it the gesture detector and the
		// controller, handle touches on the video.
		mVideoView.setOnTouchListener(this);

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback speed is reset to normal on every prepare, and playback starts, as in
				// VideoPlayerAndroidFragment.
				mp.setPlaybackSpeed(1.0f);
				// Playback starts first; onVideoPrepared then stretches the layout, seeks to
				// mSchedule and starts the progress loop.
				onVideoStart();
				onVideoPrepared();
				showView();
				if (mVideoController != null) {
					mVideoController.onPrepared((int) mVideoView.getDuration());
				}
			}
		});

		mVideoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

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
				Log.d("hzb", "onError-------"+what+" "+extra);
				if (mVideoController != null) {
					mVideoController.onError();
				}
				// Returning false reports the error to the player as unhandled.
				return false;
			}
		});
	}

	@Override
	public void setVideoUrl(String url, final int schedule) {
		Log.d("hzb", "setVideoUrl");
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(getActivity(),
					"播放地址有误,无法播放！！！", Toast.LENGTH_SHORT).show();
		} else {
			mUrl = url;
			// A negative start position becomes 0, which onVideoPrepared treats as no seek.
			mSchedule = schedule < 0 ? 0 : schedule;
			if (mLoadingView != null)
				mLoadingView.setVisibility(View.VISIBLE);
			mVideoView.setVideoPath(mUrl);
		}
	}

	@Override
	public void onVideoseekTo(int schedule) {
		// Turns progress updates back on, including those switched off at completion, even when
		// the seek itself is refused.
		needUpdataSeekBar = true;
		if (schedule < 0) {
			Toast.makeText(getActivity(), "无法快进(快退)!!!",
					Toast.LENGTH_SHORT).show();
		} else {
			mSchedule = schedule;
			mVideoView.seekTo(mSchedule);
		}
	}


	@Override
	public boolean videoIsPlaying()
	{
		return mVideoView.isPlaying();
	}
	@Override
	public void onVideoStart()
	{
		mVideoView.start();
	}
	@Override
	public void onVideoPause()
	{
		mVideoView.pause();
	}
	@Override
	public void onVideoStop()
	{
		mVideoView.stopPlayback();
	}

	@Override
	public int getCurrentPosition() {
		return (int)mVideoView.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return (int)mVideoView.getDuration();
	}

	@Override
	public int changeToVideoSchedule(float scale) {
		// Turns a fraction of the duration into a position, for example 0.25 of 200000 gives
		// 50000.
		return (int) (mVideoView.getDuration() * scale);
	}

	@Override
	public View getVideoView() {
		return mVideoView;
	}


	@Override
	public int getVideoWidth() {
			return mVideoView.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mVideoView.getVideoHeight();
	}
	
	public void setBufferSize(int bufSize)
	{
		mVideoView.setBufferSize(bufSize);
	}

	@Override
	public int getVideotBufferPercentage() {
		return mVideoView.getBufferPercentage();
	}
	
	@Override
	public void resetVideoLayoutToFull()
	{
		VIDEOLAYOUT = VIDEO_FULL;
		// Vitamio stretches the video to the view; VIDEOLAYOUT is set to FULL so a later
		// refreshVideoLayout sizes the view to the whole root view.
		mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH,0);
	}

}
