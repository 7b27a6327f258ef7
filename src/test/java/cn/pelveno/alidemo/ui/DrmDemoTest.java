/*
 * Launches MainActivity under Robolectric and checks that its VideoView was given the sample
 * stream address and is playing. AppRunner.launch brings the activity to resumed. AppRunner.settle
 * then lets 200 ms of main-looper time pass with real sleeps, so the work that sets the video's
 * address can finish before the view is read.
 */
package cn.pelveno.alidemo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The DRM demo screen: its sample address goes through the DRM module and plays in the
 * platform VideoView.
 */
@RunWith(RobolectricTestRunner.class)
public class DrmDemoTest {

    @Test
    public void sampleAddressPlaysThroughTheDrmModule() {
        MainActivity screen = AppRunner.launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppRunner.settle(200);
        VideoView video = screen.findViewById(R.id.video_view);
        // The shadow reports the URI string last set on the view, so the address must match
        // character for character.
        assertEquals("http://cdn.media.example/test/sample/sample.m3u8", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
    }
}
