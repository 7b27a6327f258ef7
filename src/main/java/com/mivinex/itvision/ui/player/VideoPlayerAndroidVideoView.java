/*
 * Adds no behaviour to the platform VideoView; each constructor passes its arguments straight on,
 * so it measures, lays out and plays exactly like VideoView.
 */
package com.mivinex.itvision.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The platform VideoView that VideoPlayerAndroidFragment plays in (layout video_player_fragment,
 * id android_videoview).
 */
public class VideoPlayerAndroidVideoView extends VideoView {

    public VideoPlayerAndroidVideoView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this AttributeSet constructor, so the XML attributes reach VideoView
     * unchanged.
     */
    public VideoPlayerAndroidVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerAndroidVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
