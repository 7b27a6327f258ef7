/* Stand-in for the Vitamio player library's io.vov.vitamio.widget.VideoView, built on
 * android.widget.VideoView: it takes Vitamio's listener types, hands the platform view the address
 * (so a device plays what the platform can play), and keeps its own state (address, playing flag,
 * position) so the app's logic runs and can be observed without a native player. Once an address is
 * set it reads the playlist there (an HTTP GET on a worker thread) and, back on the main thread,
 * reports "prepared" with the playlist's length (its #EXTINF durations added up), or an error when
 * the playlist can't be read. */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Video view with Vitamio's API. Positions and durations are in milliseconds.
 */
public class VideoView extends android.widget.VideoView {

    /** setVideoLayout: fill the parent, ignoring the video's aspect ratio. */
    public static final int VIDEO_LAYOUT_STRETCH = 2;

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    /** Player handed to the listeners; it reports and drives this view. */
    private final MediaPlayer mPlayer;

    private Uri mUri;
    private boolean mPlaying;
    private long mPosition;
    /** Length read from the address's playlist; 0 until it is read. */
    private long mDuration;
    /** Bumped by every new address and by stopPlayback, so a stale "prepared" post is dropped. */
    private int mPrepareToken;
    /** The platform player, once the platform view itself has prepared the address (on a device). */
    private android.media.MediaPlayer mPlatformPlayer;
    private int mVideoWidth;
    private int mVideoHeight;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPlayer = new MediaPlayer(context) {
            @Override
            public long getDuration() {
                return VideoView.this.getDuration();
            }

            @Override
            public void start() {
                VideoView.this.start();
            }
        };
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                // "Prepared" was already reported to the app by the post in setVideoURI.
                mPlatformPlayer = mp;
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
            }
        });
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                mPlaying = false;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mPlayer);
                }
            }
        });
        super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                mPlaying = false;
                return mOnErrorListener != null && mOnErrorListener.onError(mPlayer, what, extra);
            }
        });
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    /** Buffering is not reported by this stand-in. */
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    /** View Vitamio shows while buffering; not used by this stand-in. */
    public void setMediaBufferingIndicator(View indicator) {
    }

    @Override
    public void setVideoPath(String path) {
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    @Override
    public void setVideoURI(Uri uri) {
        mUri = uri;
        mPlaying = false;
        mPosition = 0;
        mDuration = 0;
        mPlatformPlayer = null;
        mVideoWidth = 0;
        mVideoHeight = 0;
        final int token = ++mPrepareToken;
        if (uri == null) {
            return;
        }
        super.setVideoURI(uri);
        final String address = uri.toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long length = readLength(address);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (token != mPrepareToken) {
                            return;
                        }
                        if (length < 0) {
                            mPlaying = false;
                            if (mOnErrorListener != null) {
                                mOnErrorListener.onError(mPlayer, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                            }
                        } else {
                            mDuration = length;
                            if (mOnPreparedListener != null) {
                                mOnPreparedListener.onPrepared(mPlayer);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /** The playlist's length in ms, the sum of its #EXTINF durations; -1 if it can't be read. */
    private static long readLength(String address) {
        double seconds = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(address).openStream(),
                StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                }
            }
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
        return Math.round(seconds * 1000);
    }

    @Override
    public void start() {
        super.start();
        mPlaying = mUri != null;
    }

    @Override
    public void pause() {
        super.pause();
        mPlaying = false;
    }

    @Override
    public boolean isPlaying() {
        return mPlatformPlayer != null ? super.isPlaying() : mPlaying;
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        mPosition = msec;
        if (mUri != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mOnSeekCompleteListener != null) {
                        mOnSeekCompleteListener.onSeekComplete(mPlayer);
                    }
                }
            });
        }
    }

    public void seekTo(long msec) {
        seekTo((int) msec);
    }

    @Override
    public int getCurrentPosition() {
        return mPlatformPlayer != null ? super.getCurrentPosition() : (int) mPosition;
    }

    /** Duration once the platform has prepared the media, else the length read from the playlist. */
    @Override
    public int getDuration() {
        return mPlatformPlayer != null ? super.getDuration() : (int) mDuration;
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        mPrepareToken++;
        mPlaying = false;
        mPosition = 0;
        mDuration = 0;
        mPlatformPlayer = null;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /** Buffer size in bytes; not used by this stand-in. */
    public void setBufferSize(int bufSize) {
    }

    /**
     * Sizes the view: VIDEO_LAYOUT_STRETCH fills the parent; other layouts and the aspect ratio
     * (0 = the video's own) are not applied.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        if (layout == VIDEO_LAYOUT_STRETCH) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(lp);
            }
        }
    }
}
