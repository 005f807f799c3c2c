/*
 * Creates a 2 s 160x120 clip that has no extension and sits in a dotted folder. The test starts
 * CropActivity through Companion.start, picks the 1:1 ratio, and saves. Saving must finish
 * CropActivity and open SimplePlayer with a "rawId" path that ends in .mp4 and points to a square
 * video. SimplePlayer's inner VideoView must then be playing that path. A back press in full
 * screen must only leave full screen and not finish the player.
 */
package com.elnodor.twelve.pfour.activity;

import static com.elnodor.twelve.pfour.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;
import com.elnodor.twelve.pfour.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** Crop a video to a fixed ratio, then SimplePlayer plays the result. */
@RunWith(RobolectricTestRunner.class)
public class CropJobTest extends VideoToolTest {
    @Test
    public void cropToOneToOneThenPlay() throws Exception {
        // A file name without an extension, in a folder whose name has a dot: the result is an mp4.
        File source = new File(tmp.newFolder("in.dir"), "clip");
        // The clip is generated under an .mp4 name and then renamed to the bare name.
        assertTrue(video(source.getParentFile(), "clip.mp4", 2, 160, 120).renameTo(source));
        CropActivity.Companion.start(RuntimeEnvironment.getApplication(), source.getPath());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        prepared(crop.findViewById(R.id.video_view), 160, 120, 2000);
        // Picks the ratio item by its visible label.
        click(crop.findViewById(R.id.recycler_crop), "1:1");
        crop.findViewById(R.id.top_bar_right_image).performClick();

        // next() returns the SimplePlayer that the save started.
        SimplePlayer player = next(crop, SimplePlayer.class);
        assertTrue(crop.isFinishing());
        String path = player.getIntent().getStringExtra("rawId");
        assertTrue(path.endsWith(".mp4"));
        String[] size = probe(new File(path), "stream=width,height").split(",");
        assertEquals(size[0], size[1]);
        // A 1:1 crop of 160x120 is at most 120 on a side; the 100 floor rejects an output that is
        // square only because it collapsed.
        assertTrue(Integer.parseInt(size[0]) >= 100);
        // SimplePlayer plays the result and a back press in full screen only leaves full screen.
        NiceVideoPlayer nice = player.findViewById(R.id.video_player);
        // The player's first child is the VideoView that actually plays.
        VideoView view = (VideoView) nice.getChildAt(0);
        // The VideoView keeps its Uri in a private field, read here by reflection.
        assertEquals(path, ReflectionHelpers.getField(view, "mUri").toString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        click(nice, "全屏");
        player.onBackPressed();
        assertFalse(nice.isFullScreen());
        assertFalse(player.isFinishing());
    }
}
