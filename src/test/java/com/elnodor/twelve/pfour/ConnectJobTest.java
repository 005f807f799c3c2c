/*
 * Checks the connect button on MainActivity with ads blocked. Clicking it and choosing a TV
 * through TestSupport.chooseTv must leave the app connected, give the cast manager a connected
 * device, and set the state label to 当前状态:已连接.
 */
package com.elnodor.twelve.pfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.elnodor.twelve.pfour.ads.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Connect a TV from the tool page. */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobTest {

    @Before
    public void skipAds() {
        AdConfig.adsBlocked = true;
    }

    @After
    public void resetAds() {
        AdConfig.adsBlocked = false;
    }

    @Test
    public void connectButtonConnectsChosenTvAndShowsState() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_connect).performClick();
        // Lets anything the click posted run before chooseTv acts on the screen.
        shadowOf(Looper.getMainLooper()).idle();

        TestSupport.chooseTv();

        assertTrue(App.getContext().isConnected());
        assertNotNull(App.getContext().getCastManager().getConnectedDevice());
        assertEquals("当前状态:已连接", ((TextView) main.findViewById(R.id.state)).getText().toString());
    }
}
