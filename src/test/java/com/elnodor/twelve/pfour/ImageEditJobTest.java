/*
 * Tests ImageTPActivity on two generated pictures, an 80×40 one and a 40×80 one, told apart by the
 * width of the shown drawable. Setup builds the screen with both in MODEL_LIST and waits for the
 * first to show. The tests step between pictures, add a text sticker, apply it, and cast to
 * TPActivity with an auto-play choice. They also grow a one-picture list through the picker result
 * and check the text panel's colour circles. Ads are blocked for each test.
 */
package com.elnodor.twelve.pfour;

import static com.elnodor.twelve.pfour.TestSupport.click;
import static com.elnodor.twelve.pfour.TestSupport.toastText;
import static com.elnodor.twelve.pfour.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnodor.twelve.pfour.activity.ImageTPActivity;
import com.elnodor.twelve.pfour.activity.TPActivity;
import com.elnodor.twelve.pfour.ads.AdConfig;
import com.elnodor.twelve.pfour.entity.MediaModel;
import com.zero.magicshow.stickers.StickerView;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** ImageTPActivity (steps, text sticker, apply = merge and save, auto-play) → TPActivity; the text panel's colour circles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditJobTest {
    private ImageTPActivity screen;
    /**
     * The models handed to the screen; addingPicturesToOneShowsTheArrows also sends them back as a
     * picker result.
     */
    private final ArrayList<MediaModel> pictures = new ArrayList<>();
    /**
     * Original file paths, kept so the test can tell a saved copy from its source.
     */
    private final ArrayList<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdConfig.adsBlocked = true;
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        for (String name : new String[]{"wide.png", "tall.png"}) {
            MediaModel model = new MediaModel();
            // Names starting with "w" get 80×40 and the other 40×80, so the shown width is 80 or
            // 40.
            File file = name.startsWith("w") ? TestSupport.picture(dir, name, 80, 40) : TestSupport.picture(dir, name, 40, 80);
            model.setPath(file.getPath());
            paths.add(file.getPath());
            model.setName(name);
            pictures.add(model);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTPActivity.class)
                .putParcelableArrayListExtra("MODEL_LIST", pictures);
        screen = Robolectric.buildActivity(ImageTPActivity.class, intent).setup().get();
        // The picture is not necessarily shown right after setup, so this waits for a drawable; 0
        // means none yet.
        waitFor(() -> shown() != 0);
    }

    @After
    public void tearDown() {
        AdConfig.adsBlocked = false;
    }

    /** Width of the picture shown (80 wide, 40 tall). */
    private int shown() {
        ImageView image = screen.findViewById(R.id.iv_image);
        // Returns 0 while no drawable is set, which the waits treat as not loaded.
        return image.getDrawable() == null ? 0 : image.getDrawable().getIntrinsicWidth();
    }

    private void tapItem(int listId, int position) {
        // Idles first so the list's rows exist before one is looked up by position.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the text panel (edit tab, third tool). */
    private void openTextPanel() {
        screen.findViewById(R.id.tv_edit).performClick();
        tapItem(R.id.recycler_view_edit, 2);
    }

    @Test
    public void stepsAddsTextAppliesAndCasts() throws Exception {
        // On the first picture, "up" only shows a tip. "next" moves to tall.png (width 40), and a
        // further "next" on the last picture shows 没有下一张了.
        screen.findViewById(R.id.iv_up).performClick();
        assertEquals("没有上一张了", toastText());
        screen.findViewById(R.id.iv_next).performClick();
        waitFor(() -> shown() == 40);
        screen.findViewById(R.id.iv_next).performClick();
        assertEquals("没有下一张了", toastText());

        // Picks the third auto-play option, so the cast intent later carries AUTO_PLAY 2.
        tapItem(R.id.recycler_view_auto_play, 2);
        openTextPanel();
        ((EditText) screen.findViewById(R.id.et_text)).setText("你好");
        screen.findViewById(R.id.iv_btn_text_done).performClick();
        assertFalse(((StickerView) screen.findViewById(R.id.sticker_view)).isEmpty());

        View topBar = screen.findViewById(R.id.topBarLayout);
        // With a sticker on the picture, the first 投屏 asks for confirmation. Confirming applies
        // the text and leaves the sticker view empty, and the second 投屏 then starts TPActivity.
        click(topBar, "投屏");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(((StickerView) screen.findViewById(R.id.sticker_view)).isEmpty());
        click(topBar, "投屏");
        Intent cast = shadowOf(screen).getNextStartedActivity();
        assertEquals(TPActivity.class.getName(), cast.getComponent().getClassName());
        assertEquals(2, cast.getIntExtra("AUTO_PLAY", -1));
        ArrayList<MediaModel> sent = cast.getParcelableArrayListExtra("MODEL_LIST");
        // The edited second picture is sent as a new file under the app's save path that must
        // decode as an image. The untouched first keeps its original path.
        String saved = sent.get(1).getPath();
        assertTrue(saved, saved.startsWith(App.getContext().getSavePath()) && !saved.equals(paths.get(1)));
        byte[] png = java.nio.file.Files.readAllBytes(new File(saved).toPath());
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
        assertEquals(paths.get(0), sent.get(0).getPath());
    }

    @Test
    public void addingPicturesToOneShowsTheArrows() {
        // Rebuilds the screen with wide.png only, where the next arrow is GONE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTPActivity.class)
                .putParcelableArrayListExtra("MODEL_LIST", new ArrayList<>(pictures.subList(0, 1)));
        screen = Robolectric.buildActivity(ImageTPActivity.class, intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.iv_next).getVisibility());
        screen.findViewById(R.id.tv_edit).performClick();
        // The first edit tool asks for a result. Replying with result code 1000 and both pictures
        // under PickerMediaOptions gives two pictures, so both arrows must be VISIBLE.
        tapItem(R.id.recycler_view_edit, 0);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, 1000, new Intent().putParcelableArrayListExtra("PickerMediaOptions", pictures));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_up).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_next).getVisibility());
    }

    @Test
    public void colourCirclesEachShowTheirOwnColour() {
        openTextPanel();
        RecyclerView colours = screen.findViewById(R.id.recycler_text);
        waitFor(() -> colours.getChildCount() > 1);
        // Child 0 is the selected circle and must be filled white, and child 1 must be
        // transparent. Each circle therefore has to carry its own background colour.
        GradientDrawable selected = (GradientDrawable) colours.getChildAt(0).getBackground();
        GradientDrawable other = (GradientDrawable) colours.getChildAt(1).getBackground();
        assertEquals(Color.WHITE, selected.getColor().getDefaultColor());
        assertEquals(Color.TRANSPARENT, other.getColor().getDefaultColor());
    }
}
