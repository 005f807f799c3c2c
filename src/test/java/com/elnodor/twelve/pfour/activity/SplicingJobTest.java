/*
 * Tests the picture splicing tool from the main screen to casting. The first test passes two
 * generated single-colour PNGs back as the picker's result and checks that both appear in the
 * vertical page's strip in the order picked. It then sets a frame colour and width, and cuts the
 * pictures with drag handles on both the vertical and the horizontal page. Finally it saves while
 * no device is connected, chooses a TV, and checks that TPActivity gets one saved picture. The
 * second test tears the screen down while large pictures are still loading, waits for that work to
 * end, then saves from a recreated, connected screen.
 */
package com.elnodor.twelve.pfour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnodor.twelve.pfour.MainActivity;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.TestSupport;
import com.elnodor.twelve.pfour.ads.AdConfig;
import com.elnodor.twelve.pfour.entity.MediaModel;
import com.elnodor.twelve.pfour.fragment.SplicingFragment;
import com.elnodor.twelve.pfour.fragment.SplicingFrameFragment;
import com.elnodor.twelve.pfour.util.DisplayUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Two picked pictures spliced into the strip, framed, saved (connecting first) and cast as one picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplicingJobTest {

    /**
     * Comes from TestSupport.saveAdState() and runs in tearDown, so the ad state that held before
     * setUp blocked ads comes back after every test.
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
    public void splicesFramesAndSavesOnePictureNamedAsTheFile() throws Exception {
        ArrayList<MediaModel> picked = new ArrayList<>();
        picked.add(picture("red.png", Color.RED, 200, 100));
        picked.add(picture("blue.png", Color.BLUE, 100, 200));
        MainActivity main = TestSupport.tool(R.id.btn_splicing);
        Intent picker = TestSupport.started(main, PickerMediaActivity.class);
        // Delivers the picker's result to main with request code 1000 and the two models under
        // "PickerMediaOptions". Main is then expected to open SplicingActivity with them.
        shadowOf(main).receiveResult(picker, 1000, new Intent().putParcelableArrayListExtra("PickerMediaOptions", picked));
        SplicingActivity splicing = TestSupport.next(main, SplicingActivity.class);

        Fragment vertical = page(splicing, SplicingFragment.class);
        LinearLayout strip = vertical.requireView().findViewById(R.id.ll_splicing);
        // The pictures reach the strip after loading, not at once, so the test waits for both
        // ImageViews.
        TestSupport.waitFor(() -> strip.getChildCount() == 2);
        // Pixel (1,1) lies inside each solid picture, so red then blue shows that the strip keeps
        // the picked order.
        assertEquals(Color.RED, shown(strip, 0).getPixel(1, 1));
        assertEquals(Color.BLUE, shown(strip, 1).getPixel(1, 1));

        vertical.requireView().findViewById(R.id.qib_frame).performClick();
        RecyclerView colours = vertical.requireView().findViewById(R.id.recycler_frame_color);
        // The colour items only exist once the RecyclerView has laid them out. Position 2 is the
        // third colour, which the background check below expects to be #44D7B6.
        TestSupport.waitFor(() -> colours.findViewHolderForAdapterPosition(2) != null);
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        vertical.requireView().findViewById(R.id.rb_frame2).performClick();
        // rb_frame2 gives the strip 5 dp of padding, converted by DisplayUtils.dp2px at the test's
        // screen density.
        assertEquals(DisplayUtils.dp2px(splicing, 5f), strip.getPaddingTop());
        assertEquals(Color.parseColor("#44D7B6"), ((ColorDrawable) strip.getBackground()).getColor());

        // The bitmap widths are taken before cutting so the cut can be shown to shrink both.
        int[] widths = {shown(strip, 0).getWidth(), shown(strip, 1).getWidth()};
        vertical.requireView().findViewById(R.id.qib_frame_cut).performClick();
        // Running the main looper lays out the cut handles so they have a size before they are
        // checked and dragged.
        shadowOf(Looper.getMainLooper()).idle();
        View left = vertical.requireView().findViewById(R.id.iv_frame_cut_left);
        assertHandlesShown(left, vertical.requireView().findViewById(R.id.iv_frame_cut_right));
        // Moves the left handle 40 px to the right.
        drag(left, 40, 0);
        vertical.requireView().findViewById(R.id.qib_frame_cut_done).performClick();
        // One drag on the strip's left handle narrows every picture, not just the first.
        assertTrue(shown(strip, 0).getWidth() < widths[0] && shown(strip, 1).getWidth() < widths[1]);
        // The view's layout width matches the new bitmap width, so the bitmap itself was cut
        // rather than scaled into a narrower view.
        assertEquals(shown(strip, 0).getWidth(), strip.getChildAt(0).getLayoutParams().width); // cut, not stretched
        Fragment horizontal = page(splicing, SplicingFrameFragment.class);
        LinearLayout row = horizontal.requireView().findViewById(R.id.ll_splicing);
        // The horizontal page loads its own copies of the pictures, so it needs its own wait.
        TestSupport.waitFor(() -> row.getChildCount() == 2);
        horizontal.requireView().findViewById(R.id.btn_frame_cut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View top = horizontal.requireView().findViewById(R.id.iv_frame_cut_top);
        assertHandlesShown(top, horizontal.requireView().findViewById(R.id.iv_frame_cut_bottom));
        int height = shown(row, 0).getHeight();
        // Moves the top handle 20 px down, which cuts the row's pictures from the top.
        drag(top, 0, 20);
        horizontal.requireView().findViewById(R.id.btn_frame_cut_confirm).performClick();
        assertTrue(shown(row, 0).getHeight() < height);
        assertEquals(shown(row, 0).getHeight(), row.getChildAt(0).getLayoutParams().height);

        splicing.findViewById(R.id.top_bar_right_image).performClick();
        // Saving without a connection only shows the toast and the device sheet; nothing is
        // started until a TV is chosen.
        assertEquals("请先连接设备", TestSupport.toastText());
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUIBottomSheet);
        assertNull(shadowOf(splicing).getNextStartedActivity());
        TestSupport.chooseTv();
        ArrayList<MediaModel> cast = TestSupport.started(splicing, TPActivity.class).getParcelableArrayListExtra("MODEL_LIST");
        // Both pictures are saved as one spliced picture, so exactly one model is cast.
        assertEquals(1, cast.size());
        File saved = new File(cast.get(0).getPath());
        assertTrue(saved.length() > 0);
        // The model's name is the saved file's name, not the name of either picked picture.
        assertEquals(saved.getName(), cast.get(0).getName());
    }

    @Test
    public void leavingOrRecreatingTheScreenWhilePicturesLoad() throws Exception {
        File dir = com.elnodor.twelve.pfour.App.getContext().getCacheDir();
        ArrayList<MediaModel> picked = new ArrayList<>();
        for (String name : new String[] {"a.png", "b.png"}) {
            MediaModel model = new MediaModel();
            // The pictures are 1500 by 1500, large enough that their loading is still under way
            // when the screen is torn down below.
            model.setPath(TestSupport.picture(dir, name, 1500, 1500).getPath());
            picked.add(model);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplicingActivity.class)
                .putParcelableArrayListExtra("MODEL_LIST", picked);

        // The screen goes straight from setup to destroy while its fragments are still loading.
        Robolectric.buildActivity(SplicingActivity.class, intent).setup().pause().stop().destroy();
        // Polls until no thread has a stack frame from a class whose name starts with the fragment
        // package plus ".Splicing". That prefix matches SplicingFragment, SplicingFrameFragment
        // and inner classes such as SplicingFragment$1, so the wait ends when the fragments'
        // loading code has left every thread.
        TestSupport.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(SplicingFragment.class.getPackage().getName() + ".Splicing")));
        shadowOf(Looper.getMainLooper()).idle(); // the loads' last posts, after the screen has gone

        // Connecting first means saving goes straight to TPActivity, without the toast or the
        // device sheet.
        TestSupport.connectTv();
        ActivityController<SplicingActivity> screen = Robolectric.buildActivity(SplicingActivity.class, intent).setup();
        // Recreation rebuilds the activity and its fragments. The fragment is looked up again on
        // the new instance from get().
        screen.recreate();
        SplicingActivity splicing = screen.get();
        Fragment vertical = page(splicing, SplicingFragment.class);
        LinearLayout strip = vertical.requireView().findViewById(R.id.ll_splicing);
        TestSupport.waitFor(() -> strip.getChildCount() == 2);
        splicing.findViewById(R.id.top_bar_right_image).performClick();
        ArrayList<MediaModel> cast = TestSupport.started(splicing, TPActivity.class).getParcelableArrayListExtra("MODEL_LIST");
        assertTrue(new File(cast.get(0).getPath()).length() > 0);
    }

    /** The screen's page of that type. */
    private static Fragment page(SplicingActivity splicing, Class<? extends Fragment> type) {
        // findFirst().get() throws NoSuchElementException if the screen has no page of that type.
        return splicing.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    private static void assertHandlesShown(View... handles) {
        for (View handle : handles) {
            // A handle must be visible and laid out with a non-zero size; one that is visible but
            // not yet measured fails here.
            assertTrue(handle.isShown() && handle.getWidth() > 0 && handle.getHeight() > 0);
        }
    }

    /** Drags a handle dx to the right and dy down: the handle reads each MOVE relative to its DOWN. */
    private static void drag(View handle, float dx, float dy) {
        // The touch starts at (6, 6) inside the handle. MOVE and UP follow at 10 and 20 ms at the
        // same offset, so a handle reading moves relative to DOWN moves by exactly dx, dy.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 6, 6, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 6 + dx, 6 + dy, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 6 + dx, 6 + dy, 0));
    }

    private static Bitmap shown(LinearLayout strip, int index) {
        // Throws ClassCastException if the child is not an ImageView showing a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) strip.getChildAt(index)).getDrawable()).getBitmap();
    }

    private static MediaModel picture(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour makes any one pixel enough to tell which picture a view shows.
        bitmap.eraseColor(color);
        File file = new File(com.elnodor.twelve.pfour.App.getContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colour read back is exactly the colour written; Android
            // ignores the quality value for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaModel model = new MediaModel();
        model.setPath(file.getPath());
        // The name is set here only; the second test's models carry a path alone.
        model.setName(name);
        return model;
    }
}
