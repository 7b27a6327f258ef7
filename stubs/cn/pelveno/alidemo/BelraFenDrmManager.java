/* Stand-in for the BelraFen DRM module (cn.pelveno.alidemo.BelraFenDrmManager): it would decrypt
 * protected content and hand back an address to play. Here the content is played as it is, so the
 * given address is handed back. */
package cn.pelveno.alidemo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Prepares a video for playback and reports the address to play through ICallBack.
 */
public class BelraFenDrmManager {

    /** Receives the address to play, on the main thread. */
    public interface ICallBack {
        void onComplete(Uri uri);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BelraFenDrmManager(Context context) {
    }

    /**
     * Hands Uri.parse(url) to callBack on the main thread. The licence and watermark arguments
     * (cid, operatorId, tokenType, isSingleFile, watermark container, userId and the watermark
     * timings in seconds) have no effect here.
     */
    public void startToPlay(String url, String cid, String operatorId, String tokenType,
            boolean isSingleFile, FrameLayout watermark, String userId, int firstShowTime,
            int showFrequency, int showDuration, final ICallBack callBack) {
        final Uri uri = Uri.parse(url);
        mMainHandler.post(() -> callBack.onComplete(uri));
    }

    /** Drops the addresses not yet handed back. */
    public void shutdown() {
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
