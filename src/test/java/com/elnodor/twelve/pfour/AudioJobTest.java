/*
 * Exercises AudioTPActivity on real audio files. Two clips are generated with ffmpeg and added to
 * the media store. The test then checks the list order, recording a clip through the record
 * dialog, renaming, deleting with a double tap, and the intent sent to TPActivity for casting. The
 * rows' positions shift after each step, and later steps rely on those shifts. Ads are blocked and
 * permissions granted before the test, and ads are unblocked afterwards.
 */
package com.elnodor.twelve.pfour;

import static com.elnodor.twelve.pfour.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elnodor.twelve.pfour.activity.AudioTPActivity;
import com.elnodor.twelve.pfour.activity.TPActivity;
import com.elnodor.twelve.pfour.ads.AdConfig;
import com.elnodor.twelve.pfour.entity.MediaModel;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** AudioTPActivity lists audio, records with RecordDialog, renames, deletes and casts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioJobTest {

    @Before
    public void setUp() {
        AdConfig.adsBlocked = true;
        TestSupport.grantAll();
    }

    @After
    public void tearDown() {
        AdConfig.adsBlocked = false;
    }

    /**
     * Makes a 2 s, 440 Hz sine tone with the ffmpeg found on the PATH. -y overwrites an existing
     * file, and the output format follows the file extension.
     */
    private static File sine(File dir, String name) throws Exception {
        File out = new File(dir, name);
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=2", out.getPath()).redirectErrorStream(true).start();
        // Output and errors are merged and read to the end before waitFor, so a full pipe cannot
        // stall the process.
        p.getInputStream().readAllBytes();
        assertTrue("ffmpeg failed", p.waitFor() == 0);
        return out;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void listsRecordsRenamesDeletesAndCasts() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        TestSupport.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, sine(dir, "song.live.mp3"), "audio/mpeg", 2000, 0, 0);
        TestSupport.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, sine(dir, "talk.m4a"), "audio/mp4", 2000, 0, 0);
        AudioTPActivity screen = Robolectric.buildActivity(AudioTPActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<MediaModel> items = ((BaseQuickAdapter<MediaModel, ?>) list.getAdapter()).getData();
        // Data and rows update separately, so the wait needs both the adapter data and the
        // laid-out rows to reach 2.
        waitFor(() -> items.size() == 2 && list.getChildCount() == 2);
        // The expected order puts talk.m4a above song.live.mp3.
        assertTrue(items.get(0).getName(), items.get(0).getName().startsWith("talk") && items.get(1).getName().startsWith("song"));

        screen.findViewById(R.id.iv_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog record = ShadowDialog.getLatestDialog();
        // Two taps on the same button. The stopped recording is then expected to appear as a third
        // item.
        record.findViewById(R.id.btn_record).performClick();
        record.findViewById(R.id.btn_record).performClick();
        waitFor(() -> items.size() == 3 && list.getChildCount() == 3);
        // The recording is expected at the top, named 录音_ followed by anything and ending in .m4a.
        assertTrue(items.get(0).getName(), items.get(0).getName().matches("录音_.*\\.m4a"));

        // The list is now recording, talk, song, so position 2 is song.live.mp3.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_rename).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("morning");
        rename.findViewById(R.id.btn_confirm).performClick();
        // Only the part after the last dot is kept. Renaming "song.live.mp3" to "morning" gives
        // "morning.mp3", not "morning.live.mp3".
        assertEquals("song.live.mp3 keeps what follows its last dot", "morning.mp3", items.get(2).getName());

        // Deletes talk.m4a at position 1. The extra tap on the removed row must not delete a
        // second item, so the list goes from 3 to 2 and morning.mp3 moves up to position 1.
        View delete = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete);
        delete.performClick();
        delete.performClick(); // a second quick tap on the row just removed
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, items.size());
        assertEquals("morning.mp3", items.get(1).getName());

        // The removal changes the layout, so this waits until position 1 has a view holder again.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_tp).performClick();
        Intent cast = shadowOf(screen).getNextStartedActivity();
        assertEquals(TPActivity.class.getName(), cast.getComponent().getClassName());
        // TYPE 3 is the value sent for audio. MODEL carries the row's MediaModel, compared here by
        // path.
        assertEquals(3, cast.getIntExtra("TYPE", 0));
        assertEquals(items.get(1).getPath(), cast.<MediaModel>getParcelableExtra("MODEL").getPath());
    }
}
