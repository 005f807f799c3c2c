/*
 * Submits feedback text in FeedbackActivity with ads blocked and checks the three effects of
 * submitting: the 提交成功 toast, an emptied text field and a finishing activity. adsBlocked is set
 * inside the test and reset in @After, so the reset runs even if the activity fails to build.
 */
package com.elnodor.twelve.pfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elnodor.twelve.pfour.activity.FeedbackActivity;
import com.elnodor.twelve.pfour.ads.AdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feedback: submitting shows its tip, empties the field and closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @After
    public void resetAds() {
        AdConfig.adsBlocked = false;
    }

    @Test
    public void submitShowsTipAndCloses() {
        AdConfig.adsBlocked = true;
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
        EditText content = feedback.findViewById(R.id.etContent);
        content.setText("投屏后没有声音");
        feedback.findViewById(R.id.btnSubmit).performClick();
        // Runs work posted by the submit click before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("提交成功", TestSupport.toastText());
        // The field is emptied as well as the screen being closed, so both are checked.
        assertEquals("", content.getText().toString());
        assertTrue(feedback.isFinishing());
    }
}
