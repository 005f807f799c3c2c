/*
 * Checks that the launcher fetches ad settings from a local config server, writes them into the
 * statics of AdConfig and AdActivity, shows at most one splash ad, and always moves on to
 * MainActivity. Each test either starts the server itself or leaves nothing listening. save
 * records the ad statics and clears the shared singletons before each test. down stops the server
 * and then puts the statics back, so the tests can run in any order. launchToMain drives one
 * launch and returns the splash count, which the assertions pair with the fetched switches.
 */
package com.elnodor.twelve.pfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import com.elnodor.twelve.pfour.activity.LauncherActivity;
import com.elnodor.twelve.pfour.ads.AdActivity;
import com.elnodor.twelve.pfour.ads.AdConfig;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** LauncherActivity applies the config server's answer to AdConfig and opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {
    /**
     * Filled in save from TestSupport.saveAdState and run in down; it restores the statics that
     * every launch overwrites.
     */
    private Runnable restore;

    @Before
    public void save() {
        restore = TestSupport.saveAdState();
    }

    @After
    public void down() {
        // Runs after every test, including the one that never starts this server.
        configserver.ConfigServer.stop();
        restore.run();
    }

    /** Runs the launcher until it starts the next screen; returns how many splash ads it showed. */
    private static int launchToMain() {
        // setup() runs create, start and resume, so the launcher's fetch begins here;
        // TestSupport.started then idles until the launcher asks for the next screen.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), TestSupport.started(launcher).getComponent().getClassName());
        // The splash container's child count is the number of splash ads drawn. It is 1 when ads
        // are on and a splash slot is set, and 0 when ads end up blocked.
        return ((ViewGroup) launcher.findViewById(R.id.splash_container)).getChildCount();
    }

    /** The default ids are the "not loaded yet" ones, so a fresh install loads them by package name. */
    @Test
    public void freshInstallLoadsTheIdsAndLeavesAdsOn() throws Exception {
        configserver.ConfigServer.start();
        assertEquals(1, launchToMain());
        assertEquals("5000001", AdConfig.getAppId());
        assertEquals("887000001", AdConfig.getSplashSlotId());
        assertEquals("946000003", AdConfig.getBannerSlotId());
        assertFalse(AdConfig.adsBlocked);
        assertEquals(2, AdConfig.adMode);
        assertEquals(60000, AdActivity.adIntervalMillis);

        AdConfig.adMode = 0; // the next start asks by app id (record 5000001: ads on, mode 2)
        // Setting the interval to 1 lets the check after the second launch prove that the fetch
        // wrote 60000 again, rather than keeping the earlier value.
        AdActivity.adIntervalMillis = 1;
        assertEquals(1, launchToMain());
        assertFalse(AdConfig.adsBlocked);
        assertEquals(2, AdConfig.adMode);
        assertEquals(60000, AdActivity.adIntervalMillis);
    }

    @Test
    public void recordThatTurnsAdsOff() throws Exception {
        configserver.ConfigServer.start();
        AdConfig.setAppId("5000000");
        AdConfig.setSplashSlotId("887000001");
        AdConfig.adMode = 2;
        assertEquals(0, launchToMain());
        assertTrue(AdConfig.adsBlocked);
        assertEquals(0, AdConfig.adMode);
    }

    @Test
    public void unknownRecordKeepsModeAndInterval() throws Exception {
        configserver.ConfigServer.start();
        AdConfig.setAppId("5999999");
        AdConfig.setSplashSlotId("887000001");
        AdConfig.adsBlocked = true;
        AdConfig.adMode = 1;
        // The interval is read before the launch, so the check afterwards proves that an unknown
        // record leaves it untouched.
        long interval = AdActivity.adIntervalMillis;
        assertEquals(1, launchToMain());
        assertFalse(AdConfig.adsBlocked); // 404 answer: closeAd 0
        assertEquals(1, AdConfig.adMode);
        assertEquals(interval, AdActivity.adIntervalMillis);
        assertEquals("5999999", AdConfig.getAppId());
    }

    @Test
    public void serverNotAnsweringTriesThreeTimesAndGoesOn() throws Exception {
        // With nothing listening, the app id falls back to "1" and no splash id is set. Ads
        // therefore stay blocked and no splash shows, yet MainActivity still opens.
        assertEquals(0, launchToMain()); // nothing listens
        assertEquals("1", AdConfig.getAppId());
        assertTrue(AdConfig.adsBlocked); // no splash id

        AtomicInteger tries = new AtomicInteger();
        // The launcher asks this loopback port, as the hits counted in tries show.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        failing.createContext("/", exchange -> {
            tries.incrementAndGet();
            // A 503 with no body (length -1) counts as a failed try; the final assert expects
            // exactly three hits before the launcher gives up.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        try {
            assertEquals(0, launchToMain());
        } finally {
            failing.stop(0);
        }
        assertEquals(3, tries.get());
    }
}
