/*
 * Robolectric tests of the phone media detail screen opened with an explicit contentId extra,
 * against the test backend. The detail request fills sqlDataItemModel; a missing id or an empty
 * play list ends in a toast. The AdFragment in the layout plays a video ad first, then a
 * counted-down image ad, and then hides itself; an ad error skips straight to the film. adRoot
 * waits until the ad video has a URI before a test acts on it.
 */
package com.mivinex.itvision.ui.detailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.fragment.AdFragment;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.vov.vitamio.widget.VideoView;

/**
 * MediaDetailActivityPhone (MediaDetailAbstactActivity): the detail request by contentId, then
 * the AdFragment of its layout playing the head ads before the play list goes to the host.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDetailTest extends BackendTestBase {

    /**
     * Set by open() so a test can later drive the screen through pause, stop and destroy.
     */
    private ActivityController<MediaDetailActivityPhone> controller;

    private MediaDetailActivityPhone open(String contentId) {
        authenticate(null, null);
        Intent intent = new Intent(context, MediaDetailActivityPhone.class);
        // A null contentId leaves the extra out entirely, which exercises the missing-id path.
        if (contentId != null) {
            intent.putExtra("contentId", contentId);
        }
        controller = Robolectric.buildActivity(MediaDetailActivityPhone.class, intent).setup();
        AppRunner.settle(500);
        return controller.get();
    }

    @Test
    public void detailRequestLoadsTheTitleOfTheContentId() {
        MediaDetailActivityPhone screen = open("m04");
        // The detail for m04 has filled the data model with its id and title, and the loading view
        // is hidden.
        assertEquals("m04", screen.sqlDataItemModel.getDataId());
        assertEquals("边境线", screen.sqlDataItemModel.getTitle());
        assertEquals(View.GONE, screen.findViewById(R.id.info_loading).getVisibility());
    }

    @Test
    public void emptyContentIdSaysSoAndCloses() {
        MediaDetailActivityPhone screen = open(null);
        assertTrue(ShadowToast.showedToast("影片ID为空或不存在！"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPlayListWithoutEntriesSaysSo() {
        // The backend gives m06 a play list without entries.
        server.emptyPlayList("m06");
        open("m06");
        assertTrue(ShadowToast.showedToast("播放清单地址为空或不存在！"));
    }

    @Test
    public void headAdsPlayInTurnThenThePlayListGoesToTheHost() {
        MediaDetailActivityPhone screen = open("m04");
        AdFragment ad = (AdFragment) screen.getSupportFragmentManager().findFragmentById(R.id.media_detail_ad_fragment);
        // The ad views are reached through the parent of videoview_layout, which also holds the
        // image-ad layout and the controls.
        View root = (View) ad.getView().findViewById(R.id.videoview_layout).getParent();
        VideoView video = root.findViewById(R.id.videoView_ad);
        idleUntil(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.videoview_layout).getVisibility());
        assertEquals(server.baseUrl() + "media/ad01/1.m3u8", shadowOf(video).getVideoURIString());

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Muting takes the music stream from 7 to 0, and tapping again restores the 7 saved before
        // muting.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        root.findViewById(R.id.adsdetailpage_player_stopvoice).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        root.findViewById(R.id.adsdetailpage_player_stopvoice).performClick();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        video.start();
        // The ad video is started by hand so the pause button has something to stop.
        root.findViewById(R.id.adsplayer_controller_play_pause).performClick();
        assertFalse(video.isPlaying());
        root.findViewById(R.id.adsscreen_change).performClick();
        AppRunner.settle(50);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

        // Each popup opened by initPopuWindow(1) is closed, once by its own button and once by a
        // plain dismiss. Afterwards the screen follows the sensor again instead of the landscape
        // it requested.
        ad.initPopuWindow(1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.group_dismiss).performClick();
        assertFalse(popup.isShowing());
        ad.initPopuWindow(1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // outside touch or back
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, screen.getRequestedOrientation());

        // Finishing the video ad switches to the image ad, with a countdown starting at 5.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.adsimageview_layout).getVisibility());
        TextView countdown = root.findViewById(R.id.adsimage_screen_time);
        assertEquals("5", countdown.getText().toString());
        // After 2.5 s the count has gone down; after another 4.5 s (7 s in all) the whole ad area
        // is gone. No empty-address toast means the play list reached the host with entries.
        AppRunner.settle(2500);
        assertTrue(Integer.parseInt(countdown.getText().toString()) < 5);
        AppRunner.settle(4500);
        assertEquals(View.GONE, root.getVisibility());
        assertFalse(ShadowToast.showedToast("视频播放地址为空!"));
    }

    private View adRoot(MediaDetailActivityPhone screen) {
        AdFragment ad = (AdFragment) screen.getSupportFragmentManager().findFragmentById(R.id.media_detail_ad_fragment);
        View root = (View) ad.getView().findViewById(R.id.videoview_layout).getParent();
        idleUntil(() -> shadowOf((VideoView) root.findViewById(R.id.videoView_ad)).getVideoURIString() != null);
        return root;
    }

    @Test
    public void aHeadAdThatFailsGoesStraightToTheFilm() {
        View root = adRoot(open("m04"));
        // An error from the ad video skips the image ad: the ad area is hidden and the image
        // layout never appears.
        shadowOf((VideoView) root.findViewById(R.id.videoView_ad)).getOnErrorListener().onError(null, 1, 0);
        assertTrue(ShadowToast.showedToast("广告播放出错,直接进入视频播放"));
        assertEquals(View.GONE, root.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.adsimageview_layout).getVisibility());
    }

    @Test
    public void leavingDuringAnImageAdStopsItsCountdown() {
        View root = adRoot(open("m04"));
        // The image ad starts and runs for 1.5 s. Then the screen is destroyed, and the countdown
        // text must not change over the next 2.5 s.
        shadowOf((VideoView) root.findViewById(R.id.videoView_ad)).getOnCompletionListener().onCompletion(null);
        AppRunner.settle(1500);
        controller.pause().stop().destroy();
        AppRunner.settle(50);
        TextView countdown = root.findViewById(R.id.adsimage_screen_time);
        String left = countdown.getText().toString();
        AppRunner.settle(2500);
        assertEquals(left, countdown.getText().toString());
    }
}
