/*
 * Checks StartActivity's consent dialog, which the tests reach through Robolectric's record of the
 * latest dialog shown. Agreeing starts LauncherActivity, finishes the start screen and is
 * remembered, so a second StartActivity goes straight on without showing the dialog again.
 * Declining finishes without starting anything.
 */
package com.elnodor.twelve.pfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.elnodor.twelve.pfour.activity.LauncherActivity;
import com.elnodor.twelve.pfour.activity.StartActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** StartActivity asks for consent with PrivacyDialog. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void acceptOpensLauncherAndIsNotAskedAgain() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Tapping agree on the dialog just shown starts the next screen without any idling.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        assertEquals(LauncherActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        Activity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Still only one dialog in total: the second start showed none, because the first one
        // stored the consent.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(LauncherActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineClosesTheApp() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        // Null means declining started no activity; finishing the start screen is all that
        // happens.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(start.isFinishing());
    }
}
