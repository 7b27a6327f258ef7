/*
 * Callbacks a media detail screen raises to its host: refresh an item, play a titled video, or
 * play the URL list.
 */
package com.mivinex.itvision.fragment;

import com.mivinex.itvision.data.model.MediaItem;

/**
 * 专题详情触发事件
 */
public interface OnMediaDetailControllerListener {

    void onRefreshMediaItem(MediaItem item);

    void onPlayVideo(String playUrl, String videoTitle);

    void onPlayUrlList();
}
