/*
 * Compresses three items in one run: a.mp4 at 160x120, a text file named bad.mp4, and b.mp4 at
 * 200x100. The test starts CompressVidActivity through Companion.start, builds it from the intent
 * that start issued, sets the pixel bar to 40 and quality to 0, and saves. It then waits for the
 * summary dialog. It checks each row's status in input order, finds exactly two outputs at half
 * size (80x60 and 100x50), and finds crf=48.0 written in the first one. The media-store property
 * is switched off for this class and cleared afterward.
 */
package com.elnodor.twelve.pfour.activity;

import static com.elnodor.twelve.pfour.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.elnodor.twelve.pfour.App;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.entity.MediaModel;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Compress several videos, progress per item, summary dialog. */
@RunWith(RobolectricTestRunner.class)
public class CompressJobTest extends VideoToolTest {
    /**
     * Runs once before any test in the class, so the property is already set when Robolectric
     * reads it to build the environment.
     */
    @BeforeClass
    public static void plainMediaStore() {
        // Robolectric's fake media store throws on a delete that matches no row; a device's returns 0.
        System.setProperty("robolectric.installFakeMediaProvider", "false");
    }

    @AfterClass
    public static void restoreMediaStore() {
        // Cleared after the class so later test classes get the fake media store again.
        System.clearProperty("robolectric.installFakeMediaProvider");
    }

    /**
     * Only the path and a 2000 ms duration are set, matching the 2-second clips; the sizes come
     * from the files themselves.
     */
    private MediaModel model(File file) {
        MediaModel model = new MediaModel();
        model.setPath(file.getPath());
        model.setDuration(2000, "00:02");
        return model;
    }

    @Test
    public void compressTwoAtHalfAndOneThatFails() throws Exception {
        File bad = tmp.newFile("bad.mp4");
        // Text content with a video extension makes compression of this item fail while the other
        // two go on.
        Files.writeString(bad.toPath(), "not a video");
        ArrayList<MediaModel> videos = new ArrayList<>(Arrays.asList(model(video(tmp.getRoot(), "a.mp4", 2, 160, 120)),
                model(bad), model(video(tmp.getRoot(), "b.mp4", 2, 200, 100))));
        // The activity is built from the intent that start() sent, so it receives its extras
        // exactly as the app builds them.
        CompressVidActivity.Companion.start(RuntimeEnvironment.getApplication(), videos);
        CompressVidActivity activity = Robolectric.buildActivity(CompressVidActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((SeekBar) activity.findViewById(R.id.sb_pixel)).setProgress(40);
        ((SeekBar) activity.findViewById(R.id.sb_quality)).setProgress(0);
        activity.findViewById(R.id.qib_save).performClick();

        // The dialog appears only when all three items are done, so its appearance marks the end
        // of the run.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message counts two successes and one failure, matching the middle item.
        assertNotNull(findText(dialog.getWindow().getDecorView(), "压缩结束，2个压缩成功，1压缩失败!"));
        RecyclerView list = activity.findViewById(R.id.recycler_compress_vid);
        String[] labels = {"压缩完成~", "压缩失败！", "压缩完成~"};
        for (int i = 0; i < 3; i++) {
            // Rows keep input order, so the failing bad.mp4 sits at position 1.
            TextView label = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item2);
            assertEquals(labels[i], label.getText().toString());
        }
        // The failed item leaves no file, so exactly two outputs remain.
        File[] outputs = new File(App.getContext().getSavePath()).listFiles();
        assertEquals(2, outputs.length);
        // Sorting by modification time puts a.mp4's output first, since the items are compressed
        // in list order.
        Arrays.sort(outputs, (x, y) -> Long.compare(x.lastModified(), y.lastModified()));
        assertEquals("80,60", probe(outputs[0], "stream=width,height"));
        assertEquals("100,50", probe(outputs[1], "stream=width,height"));
        // Quality 10%: the encoder's settings, which it writes into the video, name crf 48.
        String written = new String(Files.readAllBytes(outputs[0].toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(written.contains("crf=48.0"));
    }
}
