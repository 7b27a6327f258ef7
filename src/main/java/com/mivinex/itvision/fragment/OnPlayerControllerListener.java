/*
 * Player events for the host; FragmentVitamioPlayer calls onPrepareCompletion with the duration as
 * a string, onPlayCompletion and onPlayError.
 */
package com.mivinex.itvision.fragment;

/**
 * 视频控制触发事件
 */
public interface OnPlayerControllerListener {
    public void onPrepareCompletion(String duration);
    public void onPlayCompletion();
    public void onPlayError();
    public void onSwitchVideoDisplay(int displayLayout);
    public void onSwitchScreen();
    public void onPlayOrPause();
    public void onSeekToPosition(int value);

}
