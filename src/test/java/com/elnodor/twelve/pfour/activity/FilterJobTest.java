/*
 * Opens FilterActivity on a 2 s 160x120 clip with a shadow media player that behaves as on a
 * device. The create listener captures the player the activity makes and sets EMULATE on it, and
 * the test then forces that player back to IDLE. The preview is handed a surface, and the test
 * waits for the time label to read 00:00/00:02. A save with no filter is refused. After the filter
 * at position 1 is picked, a save finishes the activity, shows a success toast, and writes one
 * 160x120 video to the save folder.
 */
package com.elnodor.twelve.pfour.activity;

import static com.elnodor.twelve.pfour.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.elnodor.twelve.pfour.App;
import com.elnodor.twelve.pfour.R;
import com.marvhong.videoeffect.GlVideoView;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Preview a video with a filter and export it. */
@RunWith(RobolectricTestRunner.class)
public class FilterJobTest extends VideoToolTest {
    @Test
    public void noFilterRefusesAndAFilterWritesANewVideo() throws Exception {
        File source = video(tmp.getRoot(), "clip.mp4", 2, 160, 120);
        // The platform player knows the video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        // Called for each MediaPlayer created, so the test can reach the one made inside the
        // activity.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            shadow.setInvalidStateBehavior(EMULATE);
            player.set(shadow);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class)
                .putExtra("videoPath", source.getPath());
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        // A device's player ignores calls made right after it was made (onResume's seek) and stays idle.
        player.get().setState(ShadowMediaPlayer.State.IDLE);
        GlVideoView preview = activity.findViewById(R.id.video_view);
        // Calling the view's texture callback, as the platform does once a texture exists, lets
        // the preview set up its player.
        preview.onSurfaceTextureAvailable(new SurfaceTexture(0), 160, 120);
        // The label shows 00:02 only after the player has prepared the 2000 ms clip.
        waitFor(() -> "00:00/00:02".equals(((TextView) activity.findViewById(R.id.tv_time)).getText().toString()));

        activity.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals("未选择滤镜，无需保存", toastText());
        RecyclerView filters = activity.findViewById(R.id.recycler_filter);
        // A filter at position 1, unlike the untouched default, counts as chosen.
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.top_bar_right_image).performClick();
        // The export runs in the background; the activity finishes only when it is done.
        waitFor(activity::isFinishing);
        assertEquals("保存成功！可在系统相册查看~", toastText());
        File[] outputs = new File(App.getContext().getSavePath()).listFiles();
        assertEquals(1, outputs.length);
        // A filter keeps the source's 160x120 size.
        assertEquals("160,120", probe(outputs[0], "stream=width,height"));
    }
}
