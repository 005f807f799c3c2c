/*
 * Checks the settings page inside MainActivity. The personal-ads switch writes isOpen into the
 * ADNotice preferences, swaps its icon and shows a toast. The feedback, agreement and privacy rows
 * each start their own activity. clicked taps a row, runs the posted work and returns the next
 * started intent. reset destroys the activity and clears the ad block, so every test must assign
 * controller.
 */
package com.elnodor.twelve.pfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.elnodor.twelve.pfour.activity.FeedbackActivity;
import com.elnodor.twelve.pfour.activity.PrivacyActivity;
import com.elnodor.twelve.pfour.ads.AdConfig;
import com.elnodor.twelve.pfour.fragment.SettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings page: personal-ads switch (vivo channel), feedback, user agreement, privacy policy rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * Must be set by each test, because reset calls pause, stop and destroy on it.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void reset() {
        controller.pause().stop().destroy();
        AdConfig.adsBlocked = false;
    }

    private static Intent clicked(MainActivity main, View row) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each call takes the next started intent off the queue, so the rows are read one click at
        // a time.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void switchFlipsStoredFlag_rowsOpenFeedbackAgreementAndPolicy() {
        // Set before MainActivity is built; reset clears it again.
        AdConfig.adsBlocked = true;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Idling lets the pager create the settings fragment before its view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingFragment).findFirst().get().requireView();
        SharedPreferences prefs = main.getSharedPreferences("ADNotice", Context.MODE_PRIVATE);

        ImageView personalAds = page.findViewById(R.id.qib_user_notice);
        assertEquals(View.VISIBLE, personalAds.getVisibility());
        personalAds.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With true as the default, only a stored false passes, which proves the first tap turned
        // the flag off.
        assertFalse(prefs.getBoolean("isOpen", true));
        assertEquals(R.mipmap.icon_set_notice_close, shadowOf(personalAds.getDrawable()).getCreatedFromResId());
        assertEquals("个性化推荐已关闭", TestSupport.toastText());
        personalAds.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With false as the default, only a stored true passes, which proves the second tap turned
        // the flag back on.
        assertTrue(prefs.getBoolean("isOpen", false));

        assertEquals(FeedbackActivity.class.getName(), clicked(main, page.findViewById(R.id.feedback)).getComponent().getClassName());
        Intent agreement = clicked(main, page.findViewById(R.id.policy));
        assertEquals(PrivacyActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement row passes type 1 and the privacy row passes type 0; the default of -1
        // would fail both checks if the extra were missing.
        assertEquals(1, agreement.getIntExtra("type", -1));
        assertEquals(0, clicked(main, page.findViewById(R.id.layoutPrivacy)).getIntExtra("type", -1));
    }
}
