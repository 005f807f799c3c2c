/*
 * Drives the reverse screen, InvertedActivity, under Robolectric. Each test builds the screen with
 * a "videoPath" extra, sets the video and audio boxes, and presses the top bar's right image. The
 * started activity's "rawId" extra is then read as the output path. Outputs are checked for their
 * extension and for a duration of about two seconds. A file that is not a video must leave the
 * save folder empty and the screen open, and five tool screens given a path that does not exist
 * must each finish with a toast. The temporary folder, permission grants and ad blocking come from
 * VideoToolTest.
 */
package com.elnodor.twelve.pfour.activity;

import static com.elnodor.twelve.pfour.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.VideoView;
import com.elnodor.twelve.pfour.App;
import com.elnodor.twelve.pfour.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Reverse the video, the audio or both; a missing video closes each video screen. */
@RunWith(RobolectricTestRunner.class)
public class ReverseJobTest extends VideoToolTest {
    @BeforeClass
    public static void plainMediaStore() {
        // Robolectric's fake media store throws on a delete that matches no row; a device's returns 0.
        System.setProperty("robolectric.installFakeMediaProvider", "false");
    }

    @AfterClass
    public static void restoreMediaStore() {
        // The property is process-wide, so clearing it after the class keeps later test classes in
        // the same JVM from inheriting the switched-off provider.
        System.clearProperty("robolectric.installFakeMediaProvider");
    }

    /**
     * Builds and sets up the screen for source, then sets both boxes and presses start. The boxes
     * must be set after setup(), which inflates the layout. The activity is returned so callers
     * can read its started intent or its toasts.
     */
    private static InvertedActivity reverse(File source, boolean video, boolean audio) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvertedActivity.class)
                .putExtra("videoPath", source.getPath());
        InvertedActivity activity = Robolectric.buildActivity(InvertedActivity.class, intent).setup().get();
        ((CheckBox) activity.findViewById(R.id.cbInvertedVideo)).setChecked(video);
        ((CheckBox) activity.findViewById(R.id.cbInvertedAudio)).setChecked(audio);
        activity.findViewById(R.id.top_bar_right_image).performClick();
        return activity;
    }

    @Test
    public void reverseVideoAudioOrBoth() throws Exception {
        // The folder name has a dot: the output's extension comes from the file name.
        File source = video(tmp.newFolder("in.dir"), "clip.mp4", 2, 160, 120);
        // Each pair is {video, audio}: video only, audio only, then both. The case with neither
        // box is tried after the loop because it starts nothing.
        boolean[][] boxes = {{true, false}, {false, true}, {true, true}};
        for (boolean[] box : boxes) {
            // started() yields the intent the job opened, and its "rawId" extra is the output
            // file's path.
            File out = new File(started(reverse(source, box[0], box[1])).getStringExtra("rawId"));
            assertTrue(out.getName().endsWith(".mp4"));
            // The output must last 2.0 seconds within 0.3, so 1.8 passes and 2.4 fails; reversing
            // one or both streams must keep the source's length.
            assertEquals(2.0, Double.parseDouble(probe(out, "format=duration")), 0.3);
            // Each output is deleted so that the next case checks a file of its own.
            assertTrue(out.delete());
        }
        InvertedActivity neither = reverse(source, false, false);
        assertEquals("至少有一个视频或音频倒放！", toastText());
        // With both boxes clear the screen only shows the toast and opens nothing.
        assertNull(shadowOf(neither).getNextStartedActivity());
        // A file name without an extension gives an mp4.
        File bare = new File(source.getParent(), "clip");
        // After the rename, source names a file that no longer exists, so only bare is used from
        // here on.
        assertTrue(source.renameTo(bare));
        assertTrue(new File(started(reverse(bare, true, true)).getStringExtra("rawId")).getName().endsWith(".mp4"));
    }

    @Test
    public void previewKeepsItsProgressWhenItLoops() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvertedActivity.class)
                .putExtra("videoPath", video(tmp.getRoot(), "clip.mp4", 2, 160, 120).getPath());
        InvertedActivity activity = Robolectric.buildActivity(InvertedActivity.class, intent).setup().get();
        VideoView view = activity.findViewById(R.id.videoView);
        prepared(view, 160, 120, 2000);
        assertProgressGoesOnAfterLoop(view, activity.findViewById(R.id.playButton));
    }

    @Test
    public void unreadableVideoFailsAndLeavesNoOutput() throws Exception {
        File bad = tmp.newFile("bad.mp4");
        // The file has an .mp4 name but holds text, so the job starts and then fails.
        Files.writeString(bad.toPath(), "not a video");
        InvertedActivity activity = reverse(bad, true, true);
        // The failure toast arrives some time after the click, so the test polls for it instead of
        // reading it at once.
        waitFor(() -> "处理失败，可能格式不支持或已处理过！".equals(toastText()));
        // Not even a partial output may be left in the save folder.
        assertEquals(0, new File(App.getContext().getSavePath()).list().length);
        // Unlike a missing video, a failing one does not close the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missingVideoClosesEachScreen() {
        Class<?>[] screens = {CropActivity.class, InvertedActivity.class, FilterActivity.class,
                ClippingTimeActivity.class, CompressVidActivity.class};
        // A player without a video answers calls with an error, as on a device (Filter's onResume seeks).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(EMULATE));
        for (Class<?> screen : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("videoPath", tmp.getRoot() + "/gone.mp4");
            // The cast is needed because the array holds Class<?>; every entry is an Activity
            // subclass.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
            // The screen's simple name is the assertion message, so a failure says which of the
            // five screens stayed open.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            // CompressVidActivity reports a missing file with its own toast text, and the other
            // four share one.
            assertEquals(screen == CompressVidActivity.class ? "视频错误！" : "视频有误或不存在！", toastText());
        }
    }
}
