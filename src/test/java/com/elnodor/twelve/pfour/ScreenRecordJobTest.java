/*
 * Checks LupinActivity's record button from the tap to the saved file. A tap asks for screen
 * capture through a for-result request. A granted answer turns the icon into stop, starts
 * MediaProjectionService with a foreground notification and sets the Chronometer ticking; a second
 * tap then writes a timestamped MP4 under the app's save path. A refused answer leaves the start
 * icon and starts no service. open blocks ads, grants permissions and marks the window visible
 * before each test, and resetAds clears the ad block afterwards.
 */
package com.elnodor.twelve.pfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewRootImpl;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.elnodor.twelve.pfour.activity.LupinActivity;
import com.elnodor.twelve.pfour.ads.AdConfig;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import screen.record.lib.core.MediaProjectionHelper;
import screen.record.lib.core.MediaProjectionService;

/** LupinActivity records the screen into a saved video. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordJobTest {
    /**
     * Built fresh in open for every test.
     */
    private LupinActivity activity;

    @Before
    public void open() {
        AdConfig.adsBlocked = true;
        TestSupport.grantAll();
        activity = Robolectric.buildActivity(LupinActivity.class).setup().get();
        // Robolectric's window manager never tells the window it is shown, so a Chronometer would not tick.
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        // Idling runs the visibility change, so the views count as shown before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetAds() {
        AdConfig.adsBlocked = false;
    }

    private ShadowActivity.IntentForResult tapRecord() {
        activity.findViewById(R.id.qib_lz).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The capture request is the activity's next for-result start; this is null if the tap
        // started nothing.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private int icon() {
        // Returns the resource id the button's drawable was created from, so the icon state can be
        // compared with R.mipmap ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.qib_lz)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void grantedCaptureRecordsAndSavesVideo() {
        ShadowActivity.IntentForResult request = tapRecord();
        // The request code tells the activity's result handler that this is the capture answer.
        assertEquals(MediaProjectionHelper.REQUEST_CODE, request.requestCode);

        // An OK result with an empty intent is how a granted capture reaches the activity here.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals(R.mipmap.stop_lz, icon());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run the service on its own, so it is built from the started intent
        // and its start command is run to read the foreground notification.
        Notification notification = shadowOf(Robolectric.buildService(MediaProjectionService.class, service)
                .create().startCommand(0, 1).get()).getLastForegroundNotification();
        assertEquals(activity.getString(R.string.service_start), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // 2.5 s of looper time makes the Chronometer tick twice, so it shows 00:02, counting only
        // whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:02", ((Chronometer) activity.findViewById(R.id.c_time)).getText().toString());

        activity.findViewById(R.id.qib_lz).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved name must be vid_, then 8 digits, an underscore, 6 digits and .mp4; exactly
        // one such file must exist, and it must be non-empty.
        File[] saved = new File(App.getContext().getSavePath()).listFiles((dir, name) -> name.matches("vid_\\d{8}_\\d{6}\\.mp4"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals("录屏已保存！", TestSupport.toastText());
        assertEquals(R.mipmap.ic_start, icon());
    }

    @Test
    public void refusedCaptureLeavesScreenNotRecording() {
        ShadowActivity.IntentForResult request = tapRecord();
        // A canceled result with null data is the refused case.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.mipmap.ic_start, icon());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNotNull("a new tap asks again rather than stopping", tapRecord());
    }
}
