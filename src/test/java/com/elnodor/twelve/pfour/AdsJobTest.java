/*
 * Drives the ad flow through Robolectric. Each test sets static ad switches, opens real activities
 * and checks banner containers, shown dialogs and the next started activity. Because the switches
 * are static and outlive a single test, @Before saves the prior state and sets them. @After
 * destroys every opened screen and then runs the restore Runnable.
 */
package com.elnodor.twelve.pfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.elnodor.twelve.pfour.activity.LupinActivity;
import com.elnodor.twelve.pfour.activity.WebInputActivity;
import com.elnodor.twelve.pfour.ads.AdActivity;
import com.elnodor.twelve.pfour.ads.AdConfig;
import com.elnodor.twelve.pfour.ads.DislikeDialog;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Banners and interstitials on the interval, the prompt-then-video flow, the dislike dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Runnable restore;

    @Before
    public void ads() {
        // The saved state is taken before the switches below change, and the Runnable it returns
        // is run in close().
        restore = TestSupport.saveAdState();
        TestSupport.grantAll();
        AdConfig.adsBlocked = false;
        AdConfig.adMode = 2;
        AdActivity.showPromptDialog = true;
        AdActivity.adIntervalMillis = 60000;
        // lastAdTime 0 with a 60000 ms interval lets the first screen of each test show ads at
        // once.
        AdActivity.lastAdTime = 0;
    }

    @After
    public void close() {
        // Each screen goes through pause, stop and destroy in that order before the static state
        // is put back.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        restore.run();
    }

    private <T extends android.app.Activity> T open(Class<T> type) {
        ActivityController<T> screen = Robolectric.buildActivity(type).setup();
        screens.add(screen);
        // Idling the main looper runs the work posted during setup, so banners and dialogs exist
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    private static int banners(WebInputActivity screen, int id) {
        // Counts the children of a banner container: 1 means a banner was added, 0 that none was.
        return ((ViewGroup) screen.findViewById(id)).getChildCount();
    }

    @Test
    public void bannersAndInterstitialOncePerInterval() {
        WebInputActivity first = open(WebInputActivity.class);
        assertEquals(1, banners(first, R.id.bannerView));
        assertEquals(1, banners(first, R.id.bannerView2));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the interstitial

        // This screen opens right after the first, inside the interval, so no banner may appear.
        WebInputActivity early = open(WebInputActivity.class);
        assertEquals(0, banners(early, R.id.bannerView));

        AdActivity.lastAdTime -= 60000; // the interval (System.currentTimeMillis) has passed
        AdConfig.adMode = 0; // mode 0: the bottom banner only, no interstitial
        // Taking the dialog count before opening lets the last assertion show that no new dialog,
        // and so no interstitial, was shown.
        int dialogs = ShadowDialog.getShownDialogs().size();
        WebInputActivity later = open(WebInputActivity.class);
        assertEquals(1, banners(later, R.id.bannerView));
        assertEquals(0, banners(later, R.id.bannerView2));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void dislikeReasonRemovesTheBanner() {
        AdConfig.adMode = 0;
        WebInputActivity screen = open(WebInputActivity.class);
        ViewGroup container = screen.findViewById(R.id.bannerView);
        TestSupport.click(container, "×");
        Dialog dislike = ShadowDialog.getLatestDialog();
        assertTrue(dislike instanceof DislikeDialog);
        ListView reasons = dislike.findViewById(R.id.lv_dislike_custom);
        // The dislike dialog lists two reasons; tapping the first must close it and leave the
        // banner container empty.
        assertEquals(2, reasons.getAdapter().getCount());
        shadowOf(reasons).performItemClick(0);
        assertFalse(dislike.isShowing());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void anEmptyBannerAnswerShowsNoBanner() {
        AdConfig.adMode = 0;
        // With the next banner answer set empty, the container must stay without children.
        TTAdSdk.emptyNextBanner = true;
        WebInputActivity screen = open(WebInputActivity.class);
        assertEquals(0, banners(screen, R.id.bannerView));
    }

    /** Taps the tool page's screen-recording button, which waits for the ad flow. */
    private static void tapRecord(MainActivity main) {
        main.findViewById(R.id.btn_lupin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only
        // what was started since the previous check.
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void promptThenVideoGatesTheAction() {
        MainActivity main = open(MainActivity.class);
        tapRecord(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(started(main));

        tapRecord(main);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("观看广告可以解锁所有功能哦！", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting does not start the activity yet; it waits for the video dialog to finish.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the full-screen video
        assertNull(started(main));
        // Two seconds of looper time let the video run out: its dialog closes, and only then does
        // LupinActivity start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(LupinActivity.class.getName(), started(main));

        tapRecord(main); // accepted once: no prompt again, the action goes on at once
        assertEquals(LupinActivity.class.getName(), started(main));
    }

    @Test
    public void failedVideoLoadStillLetsTheActionGoOn() {
        MainActivity main = open(MainActivity.class);
        tapRecord(main);
        // The flag is set after the prompt is shown and before accepting, so it hits the video
        // load that accepting starts.
        TTAdSdk.failNextLoad = true;
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LupinActivity.class.getName(), started(main));
        // The flag is back to false, so it affects one load only.
        assertFalse(TTAdSdk.failNextLoad);
    }
}
