/*
 * Opens DrawActivity from the main screen's draw tool. The first save, made with no TV connected,
 * shows a toast and a bottom sheet and starts nothing. Choosing a TV then connects and carries the
 * save on to TPActivity with a PNG in "MODEL_LIST". pixelOfSaved decodes that PNG and reads the
 * point (110, 60): it is not red on the blank canvas, red after a pen stroke in palette colour 2,
 * and not red again after the eraser goes over the same spot. A second test puts a plain file
 * where the DCIM save folder belongs, and expects a failure toast and no cast.
 */
package com.elnodor.twelve.pfour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnodor.twelve.pfour.App;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.TestSupport;
import com.elnodor.twelve.pfour.ads.AdConfig;
import com.elnodor.twelve.pfour.entity.MediaModel;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Drawing with pen (a chosen colour) and eraser, saved and cast; saving first asks to connect. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawJobTest {

    /**
     * Holds the action from saveAdState that tearDown runs to restore the ad settings.
     */
    private Runnable restoreAds;

    @Before
    public void setUp() {
        restoreAds = TestSupport.saveAdState();
        AdConfig.adsBlocked = true;
    }

    @After
    public void tearDown() {
        restoreAds.run();
    }

    @Test
    public void penAndEraserChangeTheSavedPictureAfterConnecting() throws Exception {
        DrawActivity draw = TestSupport.next(TestSupport.tool(R.id.btn_draw), DrawActivity.class);
        View save = draw.findViewById(R.id.top_bar_right_image);

        // No TV is connected yet, so this save must only ask for a connection.
        save.performClick();
        assertEquals("请先连接设备", TestSupport.toastText());
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUIBottomSheet);
        assertNull(shadowOf(draw).getNextStartedActivity());
        // chooseTv picks a device in the sheet; connecting lets the pending save go on and start
        // TPActivity.
        TestSupport.chooseTv();
        assertTrue(App.getContext().isConnected());
        // Nothing has been drawn yet, so the saved picture is not red at the probe point.
        assertNotEquals(Color.RED, pixelOfSaved(draw));

        RecyclerView colours = draw.findViewById(R.id.rv_color);
        // Palette position 2 is the colour the next assertion expects to be red.
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        stroke(draw.findViewById(R.id.paint_panel));
        save.performClick();
        assertEquals(Color.RED, pixelOfSaved(draw));

        // ic_2 switches to the eraser, which the same stroke then uses to clear the red line.
        draw.findViewById(R.id.ic_2).performClick();
        stroke(draw.findViewById(R.id.paint_panel));
        save.performClick();
        assertNotEquals(Color.RED, pixelOfSaved(draw));
    }

    @Test
    public void aSaveThatCannotBeWrittenIsShownAndNothingIsCast() throws Exception {
        TestSupport.connectTv();
        // The save folder is DCIM/pfour; only its parent is created, so the name below is free for
        // a file.
        File saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "pfour");
        saveFolder.getParentFile().mkdirs();
        assertTrue(saveFolder.createNewFile()); // a plain file where the save folder belongs
        DrawActivity draw = TestSupport.next(TestSupport.tool(R.id.btn_draw), DrawActivity.class);
        draw.findViewById(R.id.top_bar_right_image).performClick();
        TestSupport.waitFor(() -> "图片保存失败！".equals(TestSupport.toastText()));
        // After the failure no TPActivity is started.
        assertNull(shadowOf(draw).getNextStartedActivity());
    }

    /** A horizontal finger stroke through (110, 60). */
    private static void stroke(View paint) {
        // t is the down time of the whole gesture; each event is 10 ms later than the one before.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The points run from x 20 to 200 at y 60; the move from 80 to 140 crosses x 110, the
        // point pixelOfSaved reads.
        float[] xs = {20, 80, 140, 200};
        for (int i = 0; i < actions.length; i++) {
            // Each event must be consumed, or the panel would drop the rest of the gesture.
            assertTrue(paint.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], 60, 0)));
        }
    }

    /** The pixel at (110, 60) of the picture the save handed to TPActivity. */
    private static int pixelOfSaved(DrawActivity draw) throws Exception {
        // started() also checks that the intent targets TPActivity; a draw save carries exactly
        // one picture.
        ArrayList<MediaModel> models = TestSupport.started(draw, TPActivity.class).getParcelableArrayListExtra("MODEL_LIST");
        assertEquals(1, models.size());
        byte[] png = Files.readAllBytes(Paths.get(models.get(0).getPath()));
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        return picture.getPixel(110, 60);
    }
}
