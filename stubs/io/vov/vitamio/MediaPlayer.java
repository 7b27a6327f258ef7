/* Stand-in for the Vitamio player library's io.vov.vitamio.MediaPlayer: the listener interfaces
 * the app implements and the few player methods it calls from onPrepared. No native player is
 * behind it. */
package io.vov.vitamio;

import android.content.Context;

/**
 * Player handed to the listeners of {@link io.vov.vitamio.widget.VideoView}, which hands out one
 * that reports and drives the view.
 */
public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        /** @return true if the error was handled. */
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public MediaPlayer(Context ctx) {
    }

    /** Duration in milliseconds; this stand-in has no media, so 0. */
    public long getDuration() {
        return 0;
    }

    /** Starts playback; the VideoView's player starts the view. */
    public void start() {
    }

    /** Playback speed, 1.0 = normal (not applied). */
    public void setPlaybackSpeed(float speed) {
    }
}
