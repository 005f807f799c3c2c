/*
 * Base class for the video tool tests. The JUnit rule gives each test a new temporary folder.
 * Before each test ads are blocked and all permissions granted, and afterwards ads are set back to
 * unblocked. The class also holds the preview check that several tool screens share.
 */
package com.elnodor.twelve.pfour.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.VideoView;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.TestSupport;
import com.elnodor.twelve.pfour.ads.AdConfig;

import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** What the video tools' tests share: a folder for their videos, permissions granted, ads out of the way. */
public abstract class VideoToolTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AdConfig.adsBlocked = true;
        TestSupport.grantAll();
    }

    @After
    public void tearDown() {
        // This sets false rather than the value held before setUp, unlike the splicing and web
        // tests, which restore a saved state.
        AdConfig.adsBlocked = false;
    }

    /** The preview plays to its end and loops: its progress loop goes on and the play button shows pause. */
    static void assertProgressGoesOnAfterLoop(VideoView view, ImageView play) {
        view.stopPlayback(); // the end of the video: the progress loop ends
        // Each idleFor(100 ms) runs the main-looper work due within that time. The stopped
        // progress loop ends first, and then the loop restarted by the completion listener runs
        // before the icon is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The listener is called directly with null, so it must not use its player argument.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(R.mipmap.ic_video_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
