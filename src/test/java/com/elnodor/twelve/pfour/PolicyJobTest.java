/*
 * Checks the two page types of PrivacyActivity. Type 0 loads the privacy policy HTML the config
 * server sends, or the bundled asset when the server has no policy or is down. Type 1 always loads
 * the bundled user agreement. open builds the activity with the type extra, waits until the
 * WebView has received a URL or inline data, and checks the title. stopServer stops the server and
 * clears the data-file property after each test.
 */
package com.elnodor.twelve.pfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elnodor.twelve.pfour.activity.PrivacyActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import configserver.ConfigServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The policy pages: the server's privacy policy, else the bundled one; the bundled user agreement. */
@RunWith(RobolectricTestRunner.class)
public class PolicyJobTest {
    /**
     * This URL is loaded when there is no server text, and it is compared with the WebView's last
     * loaded URL.
     */
    private static final String BUNDLED = "file:///android_asset/privacy_policy.html";

    @After
    public void stopServer() {
        ConfigServer.stop();
        System.clearProperty("configserver.data");
    }

    /** Opens PrivacyActivity with the type the settings rows pass and waits until its page is loaded. */
    private static WebView open(int type) {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", type)).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        // The page loads after a background step, so the wait accepts either path: loadUrl for a
        // bundled file or loadDataWithBaseURL for server text.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null || shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(type == 0 ? "隐私政策" : "用户协议",
                ((QMUITopBarLayout) activity.findViewById(R.id.topbar)).getTitleView().getText().toString());
        return web;
    }

    @Test
    public void privacyPolicyShowsTheServersText() throws Exception {
        ConfigServer.start();
        // Server text arrives as inline data, not as a URL.
        String html = shadowOf(open(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<html>") && html.contains("本应用只在本机处理"));
    }

    @Test
    public void privacyPolicyFallsBackToBundledPageWhenServerHasNoneOrIsDown() throws Exception {
        File data = File.createTempFile("policy", ".json");
        // The only record in this data file answers code 404 with a null obj, so the server is
        // reachable but has no policy.
        Files.write(data.toPath(), "{\"unknown\":{\"code\":404,\"obj\":null}}".getBytes(StandardCharsets.UTF_8));
        // Set before start, and cleared in stopServer so that later tests get the server's default
        // data.
        System.setProperty("configserver.data", data.getPath());
        ConfigServer.start();
        assertEquals(BUNDLED, shadowOf(open(0)).getLastLoadedUrl());
        // Stopping the server mid-test leaves nothing to connect to, so the second open covers the
        // server-down case and expects the same fallback.
        ConfigServer.stop();
        assertEquals(BUNDLED, shadowOf(open(0)).getLastLoadedUrl());
    }

    @Test
    public void userAgreementIsTheBundledPage() {
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(open(1)).getLastLoadedUrl());
    }
}
