/*
 * Drives the web screenshot tool. Go with an empty address is refused, and the https, http, www
 * and .com buttons build an address in the field. Go then opens WebScreenshotActivity, which loads
 * that address. Saving first asks for a device; once a TV is chosen, it starts TPActivity with one
 * PNG whose width equals the WebView's measured width, and with TYPE 1. The shadow below,
 * registered through @Config, makes capturePicture return a real picture, and its static loading
 * flag makes the capture empty so the not-yet-loaded path can be tested.
 */
package com.elnodor.twelve.pfour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Picture;
import android.webkit.WebView;
import android.widget.EditText;

import com.elnodor.twelve.pfour.App;
import com.elnodor.twelve.pfour.MainActivity;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.TestSupport;
import com.elnodor.twelve.pfour.ads.AdConfig;
import com.elnodor.twelve.pfour.entity.MediaModel;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Web address input → screenshot screen → (connect first) → saved page picture cast by TPActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WebScreenshotJobTest.ShadowPageWebView.class)
public class WebScreenshotJobTest {

    /** Robolectric's WebView renders nothing, gets no frame and captures null: here a page captures as a blank page of
     * the measured size, or, while {@link #loading}, as a page of no size. */
    @Implements(WebView.class)
    public static class ShadowPageWebView extends ShadowWebView {
        /**
         * The flag is static so the test can flip it without reaching the shadow instance.
         * tearDown clears it so it cannot carry into another test.
         */
        static boolean loading;
        @RealObject
        private WebView view;

        @Implementation
        protected Picture capturePicture() {
            Picture page = new Picture();
            // An unrecorded Picture has width and height 0, which the screen treats as a page that
            // has not loaded.
            if (loading) return page;
            // Recording at the measured size makes the saved PNG as wide as the view, which the
            // test compares below.
            page.beginRecording(view.getMeasuredWidth(), view.getMeasuredHeight());
            page.endRecording();
            return page;
        }
    }

    private Runnable restoreAds;

    @Before
    public void setUp() {
        restoreAds = TestSupport.saveAdState();
        AdConfig.adsBlocked = true;
    }

    @After
    public void tearDown() {
        ShadowPageWebView.loading = false;
        restoreAds.run();
    }

    @Test
    public void inputOpensScreenshotWhichConnectsSavesAndCasts() throws Exception {
        MainActivity main = TestSupport.tool(R.id.btn_web);
        WebInputActivity input = TestSupport.next(main, WebInputActivity.class);
        EditText field = input.findViewById(R.id.et_web);

        input.findViewById(R.id.goButton).performClick();
        assertEquals("请输入网址", TestSupport.toastText());
        assertNull(shadowOf(input).getNextStartedActivity());

        input.findViewById(R.id.httpsButton).performClick();
        assertEquals("https://", field.getText().toString());
        // The field is cleared so that the http button is tried on an empty field.
        field.setText("");
        input.findViewById(R.id.httpButton).performClick();
        input.findViewById(R.id.wwwButton).performClick();
        field.append("example");
        input.findViewById(R.id.comButton).performClick();
        assertEquals("http://www.example.com", field.getText().toString());

        // A loopback address is used; the shadowed WebView fetches nothing, it only records the
        // URL.
        field.setText("http://127.0.0.1/page.html");
        input.findViewById(R.id.goButton).performClick();
        WebScreenshotActivity shot = TestSupport.next(input, WebScreenshotActivity.class);
        WebView web = shot.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/page.html", shadowOf(web).getLastLoadedUrl());
        // Fires the WebViewClient's callbacks as if the load had finished, which the screen needs
        // before saving.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();

        shot.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals("请先连接设备", TestSupport.toastText());
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUIBottomSheet);
        assertNull(shadowOf(shot).getNextStartedActivity());
        TestSupport.chooseTv();
        assertTrue(App.getContext().isConnected());

        Intent cast = TestSupport.started(shot, TPActivity.class);
        ArrayList<MediaModel> models = cast.getParcelableArrayListExtra("MODEL_LIST");
        assertEquals(1, models.size());
        File saved = new File(models.get(0).getPath());
        // The saved file is decoded so the check rests on the real PNG, not on the model's fields.
        byte[] png = java.nio.file.Files.readAllBytes(saved.toPath());
        android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(web.getMeasuredWidth(), picture.getWidth());
        assertEquals(saved.getName(), models.get(0).getName());
        // getIntExtra defaults to 0 here, so a missing TYPE extra fails the check.
        assertEquals(1, cast.getIntExtra("TYPE", 0));

        // A page still loading has nothing to capture: the screen says so and stays.
        ShadowPageWebView.loading = true;
        shot.findViewById(R.id.top_bar_right_image).performClick();
        TestSupport.waitFor(() -> "网页尚未加载完成，请稍后再试".equals(TestSupport.toastText()));
        assertNull(shadowOf(shot).getNextStartedActivity());
        // The latest dialog is the loading tip shown while capturing, and it must be dismissed
        // once the capture fails.
        assertFalse("the loading tip is gone", ShadowDialog.getLatestDialog().isShowing());
    }
}
