/*
 * Drives VideoTPActivity on a generated 3-second 160x120 clip through three edits: none, a crop
 * range dragged on the seek bar, and a text sticker. Each test then taps 投屏 and checks the path
 * that TPActivity receives. setUp builds the one-item MediaModel list that the screen reads from
 * "MODEL_LIST", and it gives the VideoView shadow the clip's length. cast() taps the button and
 * waits for the started intent. assertExported checks that an exported file lies under the app's
 * save path, is not empty, and has a length in microseconds within a bound. A last test deletes
 * the source so the export fails, then checks that the preview player is started again.
 */
package com.elnodor.twelve.pfour;

import static com.elnodor.twelve.pfour.TestSupport.click;
import static com.elnodor.twelve.pfour.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;


import com.elnodor.twelve.pfour.activity.TPActivity;
import com.elnodor.twelve.pfour.activity.VideoTPActivity;
import com.elnodor.twelve.pfour.ads.AdConfig;
import com.elnodor.twelve.pfour.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** VideoTPActivity (no change, crop range, text sticker) → TPActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditJobTest {
    /**
     * The generated clip; an unedited cast must hand on this exact path.
     */
    private File video;
    private VideoTPActivity screen;

    @Before
    public void setUp() throws Exception {
        // Every test runs with ads blocked; tearDown sets the flag back to false.
        AdConfig.adsBlocked = true;
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        TestSupport.picture(dir, "ready.png", 4, 4); // readies native graphics for the worker that draws stickers
        // 3 seconds at 160x120, matching the 3000 ms duration and the sizes set on the model
        // below.
        video = TestSupport.video(dir, "clip.mp4", 3, 160, 120);
        MediaModel model = new MediaModel();
        model.setPath(video.getPath());
        model.setName(video.getName());
        model.setDuration(3000, "00:03");
        model.setWidth(160);
        model.setHeight(120);
        ArrayList<MediaModel> list = new ArrayList<>();
        list.add(model);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test reads them.
        screen = Robolectric.buildActivity(VideoTPActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoTPActivity.class).putParcelableArrayListExtra("MODEL_LIST", list))
                .setup().get();
        // the platform player has read the clip's length, as on a device
        shadowOf((VideoView) screen.findViewById(R.id.video_view)).setDuration(3000);
    }

    @After
    public void tearDown() {
        AdConfig.adsBlocked = false;
    }

    /** Taps 投屏 and returns the path TPActivity receives (waiting for an export). */
    private String cast() {
        click(screen.findViewById(R.id.topBarLayout), "投屏");
        AtomicReference<Intent> started = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the reference rather than fetched on each poll.
        waitFor(() -> {
            if (started.get() == null) started.set(shadowOf(screen).getNextStartedActivity());
            return started.get() != null;
        });
        assertEquals(TPActivity.class.getName(), started.get().getComponent().getClassName());
        // The screen hands video to TPActivity with TYPE 2; the default of 0 would fail this
        // check.
        assertEquals(2, started.get().getIntExtra("TYPE", 0));
        return started.get().<MediaModel>getParcelableExtra("MODEL").getPath();
    }

    private static void assertExported(String path, long maxMicros) {
        // The path doubles as the failure message, so a wrong or empty file shows where it went.
        assertTrue(path, path.startsWith(App.getContext().getSavePath()) && new File(path).length() > 0);
        // The length is compared in microseconds: 2_300_000 means 2.3 s.
        long length = Jni.VideoUitls.getDuration(path);
        assertTrue("length " + length, length > 0 && length <= maxMicros);
    }

    @Test
    public void noChangeCastsTheVideoItself() {
        // With no edit nothing is exported, so the source path itself is cast.
        assertEquals(video.getPath(), cast());
    }

    @Test
    public void cropRangeExportsTheClip() {
        View bar = screen.findViewById(R.id.video_crop_seek_bar);
        screen.findViewById(R.id.cropIcon).performClick();
        // Idling the main looper lays out the crop panel, so the bar has a real width and height
        // for the touch below.
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // A press at x=1 and a release at a third of the width, with no moves between, cut about a
        // third off the 3 s clip. That leaves about 2 s, and the 2.3 s bound allows 0.3 s over it.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 3f, y, 0));
        assertExported(cast(), 2_300_000);
    }

    @Test
    public void textStickerExportsTheOverlay() {
        screen.findViewById(R.id.textIcon).performClick();
        ((EditText) screen.findViewById(R.id.et_text)).setText("你好");
        screen.findViewById(R.id.textPanelOk).performClick();
        // A sticker keeps the whole 3 s, so the bound is 3 s plus the same 0.3 s of slack.
        assertExported(cast(), 3_300_000);
    }

    @Test
    public void failedExportPlaysThePreviewOn() throws Exception {
        // Registers the clip with the shadow player as 3000 ms long with no preparation delay, so
        // prepare() below succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer player = new MediaPlayer();
        // With EMULATE, calls made in the wrong state behave as they do on a device instead of
        // being ignored.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as on a device
        player.setDataSource(video.getPath());
        player.prepare();
        // The VideoView's prepared listener receives this player, so the activity holds it and can
        // pause and resume it.
        shadowOf((VideoView) screen.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(player);
        assertTrue(video.delete()); // the export cannot read its source
        screen.findViewById(R.id.textIcon).performClick();
        ((EditText) screen.findViewById(R.id.et_text)).setText("你好");
        screen.findViewById(R.id.textPanelOk).performClick();
        click(screen.findViewById(R.id.topBarLayout), "投屏");
        // The failure is reported with a toast, which the test polls for until it appears.
        waitFor(() -> "视频编辑失败".equals(TestSupport.toastText()));
        // After the failed export the preview must be playing again, not left paused.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }
}
