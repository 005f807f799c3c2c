/*
 * Opens ClippingTimeActivity on an 8 s clip and saves twice. With the range left whole, the save
 * only shows a refusal toast and starts nothing. With a range of 2000–7000 ms, it starts an
 * activity whose "rawId" path is an mp4 of about 5 s. The source then loses its extension and is
 * clipped again, and the output must still end in .mp4.
 */
package com.elnodor.twelve.pfour.activity;

import static com.elnodor.twelve.pfour.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;
import com.elnodor.twelve.pfour.R;
import com.jaygoo.widget.RangeSeekBar;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Clip a time range of a video with the range bar. */
@RunWith(RobolectricTestRunner.class)
public class ClipJobTest extends VideoToolTest {
    @Test
    public void unchangedRangeRefusesAndTwoToSevenSecondsClipsFive() throws Exception {
        // The folder name has a dot: the output's extension comes from the file name.
        File source = video(tmp.newFolder("in.dir"), "clip.mp4", 8, 160, 120);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClippingTimeActivity.class)
                .putExtra("videoPath", source.getPath());
        ClippingTimeActivity activity = Robolectric.buildActivity(ClippingTimeActivity.class, intent).setup().get();
        VideoView view = activity.findViewById(R.id.video_view);
        prepared(view, 160, 120, 8000);
        assertProgressGoesOnAfterLoop(view, activity.findViewById(R.id.ib_play));

        activity.findViewById(R.id.top_bar_right_image).performClick();
        // An untouched range means the full clip, which is refused without starting anything.
        assertEquals("没有裁剪，无需保存！", toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((RangeSeekBar) activity.findViewById(R.id.sb_range_time)).setProgress(2000f, 7000f);
        activity.findViewById(R.id.top_bar_right_image).performClick();
        // started() returns the intent the save launched; the output path travels in "rawId".
        File out = new File(started(activity).getStringExtra("rawId"));
        assertTrue(out.getName().endsWith(".mp4"));
        // The measured duration may differ from 5.0 by up to 0.3 s, since a cut may not land
        // exactly on 2 s and 7 s.
        assertEquals(5.0, Double.parseDouble(probe(out, "format=duration")), 0.3);

        // A file name without an extension gives an mp4.
        File bare = new File(source.getParent(), "clip");
        // The file stays in the dotted folder, so only the folder's dot could supply an extension.
        assertTrue(source.renameTo(bare));
        // A copy of the first intent with videoPath replaced, so every other extra is the same.
        ClippingTimeActivity again = Robolectric.buildActivity(ClippingTimeActivity.class,
                new Intent(intent).putExtra("videoPath", bare.getPath())).setup().get();
        prepared(again.findViewById(R.id.video_view), 160, 120, 8000);
        ((RangeSeekBar) again.findViewById(R.id.sb_range_time)).setProgress(2000f, 7000f);
        again.findViewById(R.id.top_bar_right_image).performClick();
        assertTrue(new File(started(again).getStringExtra("rawId")).getName().endsWith(".mp4"));
    }
}
