/*
 * Tests TPActivity casting to the renderer of the device that App's cast manager reports as
 * connected. It covers failure with no device, a picture carousel timed by AUTO_PLAY, video play,
 * pause and mute, the audio cover, and confirming exit while casting. Each test builds TPActivity
 * from an intent of extras and drains the main looper. Results are then read back from the
 * renderer returned by tv(). Ads are blocked around every test.
 */
package com.elnodor.twelve.pfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.elnodor.twelve.pfour.activity.ImageTPActivity;
import com.elnodor.twelve.pfour.activity.TPActivity;
import com.elnodor.twelve.pfour.ads.AdConfig;
import com.elnodor.twelve.pfour.entity.MediaModel;
import com.toupin.lib.screening.device.StandInRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** TPActivity casts pictures, video and audio to the stand-in TV. */
@RunWith(RobolectricTestRunner.class)
public class CastJobTest {

    @Before
    public void skipAds() {
        AdConfig.adsBlocked = true;
    }

    @After
    public void resetAds() {
        AdConfig.adsBlocked = false;
    }

    /**
     * Sets only the path and name, which is all these casts read from the model.
     */
    private static MediaModel model(File file) {
        MediaModel m = new MediaModel();
        m.setPath(file.getPath());
        m.setName(file.getName());
        return m;
    }

    private static MediaModel picture(String name) throws Exception {
        // Writes a blank 40×30 PNG into the app's files directory, so the cast points at a real
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return model(file);
    }

    private static TPActivity cast(Intent extras) {
        // Wraps the extras in an explicit intent for TPActivity. setup() runs the activity through
        // create, start and resume, and the looper is drained after that.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TPActivity.class).putExtras(extras);
        TPActivity activity = Robolectric.buildActivity(TPActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent pictures(int autoPlay, MediaModel... models) {
        ArrayList<MediaModel> list = new ArrayList<>();
        for (MediaModel m : models) list.add(m);
        // TYPE 1 is the value used for pictures. With AUTO_PLAY 1, the test below shows a step
        // between 2.9 s and 3.1 s.
        return new Intent().putParcelableArrayListExtra("MODEL_LIST", list).putExtra("TYPE", 1).putExtra("AUTO_PLAY", autoPlay);
    }

    private static StandInRenderer tv() {
        // Reads the connected device, so it only makes sense after TestSupport.connectTv.
        return App.getContext().getCastManager().getConnectedDevice().getRenderer();
    }

    @Test
    public void castWithoutDeviceFailsAndCloses() throws Exception {
        TPActivity activity = cast(pictures(0, picture("a.png")));
        // With no device connected, the activity shows the cast error toast and finishes.
        assertEquals("投屏错误，请重试", TestSupport.toastText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void picturesCastFirstThenNextAfterAutoPlayInterval() throws Exception {
        TestSupport.connectTv();
        MediaModel first = picture("a.png");
        MediaModel second = picture("b.png");
        TPActivity activity = cast(pictures(1, first, second));
        assertEquals(first.getPath(), tv().getMediaUrl());
        assertEquals(first.getName(), tv().getMediaName());
        assertEquals(1, tv().getMediaType());

        // At 2.9 s a.png is still cast, and at 3.1 s b.png is, so the step falls between those
        // times. After 3 s more the carousel wraps back to a.png, giving three casts: a, b, a.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(first.getPath(), tv().getMediaUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(second.getPath(), tv().getMediaUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("wraps to the first", first.getPath(), tv().getMediaUrl());
        assertEquals(3, tv().getCastCount());

        // Leaving with the next step pending: the carousel casts nothing more.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming with 确定 finishes the activity. Another 3 s then pass with the renderer
        // stopped and the cast count still 3.
        TestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(tv().isStopped());
        assertEquals(3, tv().getCastCount());
    }

    @Test
    public void videoStartsPausesResumesAndMutes() throws Exception {
        TestSupport.connectTv();
        MediaModel video = model(TestSupport.video(RuntimeEnvironment.getApplication().getFilesDir(), "v.mp4", 2, 160, 120));
        // TYPE 2 with one MODEL and IS_MUTE true must start the video playing and muted.
        TPActivity activity = cast(new Intent().putExtra("TYPE", 2).putExtra("MODEL", video).putExtra("IS_MUTE", true));
        assertEquals(video.getPath(), tv().getMediaUrl());
        assertTrue(tv().isPlaying());
        assertTrue(tv().isMuted());

        // ivPlayPause toggles: the first click pauses and the second resumes. ivMute then turns
        // mute off.
        activity.findViewById(R.id.ivPlayPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tv().isPlaying());
        activity.findViewById(R.id.ivPlayPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tv().isPlaying());
        activity.findViewById(R.id.ivMute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tv().isMuted());
    }

    @Test
    public void audioShowsIconAndCasts() throws Exception {
        TestSupport.connectTv();
        // A 1 s, 16×16 file is cast as TYPE 3. The cover shows the ic_audio_icon_5 drawable rather
        // than a frame of the file.
        MediaModel audio = model(TestSupport.video(RuntimeEnvironment.getApplication().getFilesDir(), "a.m4a", 1, 16, 16));
        TPActivity activity = cast(new Intent().putExtra("TYPE", 3).putExtra("MODEL", audio));
        ImageView cover = activity.findViewById(R.id.ivCover);
        assertEquals(R.mipmap.ic_audio_icon_5, shadowOf(cover.getDrawable()).getCreatedFromResId());
        assertEquals(audio.getPath(), tv().getMediaUrl());
        assertEquals(3, tv().getMediaType());
        assertTrue(tv().isPlaying());
    }

    @Test
    public void leavingWhileCastingAsksThenStopsAndCloses() throws Exception {
        TestSupport.connectTv();
        Intent edit = pictures(0, picture("a.png"));
        // The editing screen is opened first, so the test can check that it closes when casting
        // ends.
        ImageTPActivity editor = Robolectric.buildActivity(ImageTPActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageTPActivity.class).putExtras(edit)).setup().get();
        editor.findViewById(R.id.iv_up).performClick(); // a tip ("没有上一张了") while editing, as a user meets it
        TPActivity activity = cast(edit);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back does not leave at once; the activity keeps running until the confirmation dialog is
        // answered.
        assertFalse(activity.isFinishing());
        TestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Confirming stops the renderer and finishes both TPActivity and the editor.
        assertTrue(tv().isStopped());
        assertTrue(activity.isFinishing());
        assertTrue("the editing screen closes too", editor.isFinishing());
    }
}
