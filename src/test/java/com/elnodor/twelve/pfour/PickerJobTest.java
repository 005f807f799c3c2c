/*
 * Drives PickerMediaActivity on rows put into Robolectric's media store. setUp adds three PNG
 * images and one video, newest last. Each test opens the picker either from the tool page or
 * through PickerMediaContract.createIntent, waits for the list, taps rows and presses the top
 * bar's confirm text. The result is then read back through the contract or through MainActivity's
 * handling of it. setUp blocks ads and tearDown clears the flag again.
 */
package com.elnodor.twelve.pfour;

import static com.elnodor.twelve.pfour.TestSupport.addMedia;
import static com.elnodor.twelve.pfour.TestSupport.toastText;
import static com.elnodor.twelve.pfour.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.elnodor.twelve.pfour.activity.ImageTPActivity;
import com.elnodor.twelve.pfour.activity.PickerMediaActivity;
import com.elnodor.twelve.pfour.adapter.MediaPickerAdapter;
import com.elnodor.twelve.pfour.ads.AdConfig;
import com.elnodor.twelve.pfour.entity.MediaModel;
import com.elnodor.twelve.pfour.entity.PickerMediaParameter;
import com.elnodor.twelve.pfour.entity.PickerMediaResult;
import com.elnodor.twelve.pfour.view.PickerMediaContract;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** PickerMediaActivity through PickerMediaContract, with the media store's rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerJobTest {
    private static final android.net.Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * These are the copies addMedia returns, which are the paths the picker lists; a, b and c are
     * added in that order, so c is the newest.
     */
    private File a;
    private File b;
    private File c;
    private File video;

    @Before
    public void setUp() throws Exception {
        // Ads stay blocked for the whole test; tearDown clears the flag.
        AdConfig.adsBlocked = true;
        TestSupport.grantAll();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Each picture is 40x30 random pixels, which TestSupport.picture keeps above the loaders'
        // 1 KB floor so the rows are not filtered out.
        a = addMedia(IMAGES, TestSupport.picture(dir, "a.png", 40, 30), "image/png", 0, 40, 30);
        b = addMedia(IMAGES, TestSupport.picture(dir, "b.png", 40, 30), "image/png", 0, 40, 30);
        c = addMedia(IMAGES, TestSupport.picture(dir, "c.png", 40, 30), "image/png", 0, 40, 30);
        // A 2-second 64x48 clip made with ffmpeg; its row records 2000 ms and the same size.
        File clip = TestSupport.video(dir, "v.mp4", 2, 64, 48);
        video = addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4", 2000, 64, 48);
    }

    @After
    public void tearDown() {
        AdConfig.adsBlocked = false;
    }

    private static MediaPickerAdapter adapter(Activity picker, int count) {
        RecyclerView list = picker.findViewById(R.id.recyclerPickerMedia);
        // Loading runs in the background, so this waits until the adapter has data and rows are
        // laid out.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        // The failure message lists the loaded paths, so a wrong filter or order shows at once.
        assertEquals(paths(((MediaPickerAdapter) list.getAdapter()).getData()).toString(), count, list.getChildCount());
        return (MediaPickerAdapter) list.getAdapter();
    }

    private static void tap(Activity picker, int position) {
        RecyclerView list = picker.findViewById(R.id.recyclerPickerMedia);
        // Clicking the row's item view toggles that row's pick; idling lets the posted title and
        // toast updates run.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(Activity picker) {
        // The confirm button is found by its text inside the top bar, not by id.
        TestSupport.click(picker.findViewById(R.id.topBar), "确定");
    }

    private static List<String> paths(List<MediaModel> models) {
        List<String> paths = new ArrayList<>();
        for (MediaModel m : models) paths.add(m.getPath());
        return paths;
    }

    @Test
    public void toolPagePicksImagesAndOpensImageCasting() {
        TestSupport.connectTv();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_image_tp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tool button starts the picker for a result, and that same request intent builds the
        // picker, so it carries the tool page's parameters.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, request).setup().get();
        // images only, newest first
        assertEquals(List.of(c.getPath(), b.getPath(), a.getPath()), paths(adapter(picker, 3).getData()));
        // Confirming with nothing picked shows a toast and keeps the picker open.
        confirm(picker);
        assertEquals("请选择图片", toastText());
        assertFalse(picker.isFinishing());
        // Rows 0 and 2 hold c and a in the newest-first order, and the title then counts 2 of a
        // maximum of 20.
        tap(picker, 0);
        tap(picker, 2);
        assertEquals("选择图片(2/20)", ((QMUITopBarLayout) picker.findViewById(R.id.topBar)).getTitleView().getText().toString());
        confirm(picker);
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        // Handing the picker's result back to MainActivity makes it start ImageTPActivity with the
        // picks in tap order (c, then a) under MODEL_LIST.
        shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(List.of(c.getPath(), a.getPath()), paths(next.getParcelableArrayListExtra("MODEL_LIST")));
    }

    @Test
    public void earlierPicksShowCheckedAndMaxIsKept() {
        ArrayList<MediaModel> earlier = new ArrayList<>();
        // The earlier pick only needs its path, and the picker shows the row whose path matches it
        // as checked.
        earlier.add(new MediaModel());
        earlier.get(0).setPath(b.getPath());
        PickerMediaContract contract = new PickerMediaContract();
        Intent intent = contract.createIntent(RuntimeEnvironment.getApplication(),
                new PickerMediaParameter().picture().max(2).pickerData(earlier).requestCode(1));
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, intent).setup().get();
        adapter(picker, 3);
        RecyclerView list = picker.findViewById(R.id.recyclerPickerMedia);
        for (int i = 0; i < 3; i++) {
            CheckBox box = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cb_item);
            // The rows are c, b, a, so only row 1 (b) starts checked.
            assertEquals("row " + i, i == 1, box.isChecked());
        }
        // Tapping row 2 (a) makes two picks, b and a. The tap on row 0 (c) would make three, so it
        // is refused with a toast and the picks stay b, a.
        tap(picker, 2);
        tap(picker, 0);
        assertEquals("最多2张图片", toastText());
        confirm(picker);
        PickerMediaResult result = contract.parseResult(shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(result.isPicker());
        assertEquals(1, result.getRequestCode());
        // The result keeps the earlier pick first, followed by the new one.
        assertEquals(List.of(b.getPath(), a.getPath()), paths(result.getResultData()));
        // A canceled result with no intent parses as not picked, so a caller can tell leaving the
        // picker apart from confirming.
        assertFalse(contract.parseResult(Activity.RESULT_CANCELED, null).isPicker());
    }

    @Test
    public void videoPickerListsVideosAndOnePickReplacesTheOther() throws Exception {
        // Adding the existing video file again creates a second, newer row with its own copy; the
        // images stay out of this list.
        File second = addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, "video/mp4", 2000, 64, 48);
        PickerMediaContract contract = new PickerMediaContract();
        Intent intent = contract.createIntent(RuntimeEnvironment.getApplication(),
                new PickerMediaParameter().video().max(1).requestCode(2));
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, intent).setup().get();
        MediaPickerAdapter adapter = adapter(picker, 2);
        assertEquals(List.of(second.getPath(), video.getPath()), paths(adapter.getData()));
        confirm(picker);
        assertEquals("请选择视频", toastText());
        // With max(1), tapping row 1 after row 0 replaces the first pick instead of being refused,
        // so only the older video comes back.
        tap(picker, 0);
        tap(picker, 1);
        confirm(picker);
        PickerMediaResult result = contract.parseResult(shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, result.getRequestCode());
        assertEquals(List.of(video.getPath()), paths(result.getResultData()));
    }
}
