/*
 * Runs a full app start under Robolectric with native graphics, going from StartActivity through
 * the consent dialog and LauncherActivity to MainActivity. At each of the three stages it prints
 * the visible texts and saves a PNG picture of the screen. The local config server is started
 * inside the test. The @After method stops it, so it is stopped even when a step fails.
 */
package com.elnodor.twelve.pfour;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.elnodor.twelve.pfour.activity.LauncherActivity;
import com.elnodor.twelve.pfour.activity.StartActivity;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start command: runs the app as its host (Robolectric) would, from StartActivity to MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * JUnit runs this after the test whether it passed or failed, so the server never stays up for
     * later test classes.
     */
    @After
    public void stopServer() {
        configserver.ConfigServer.stop();
    }

    @Test
    public void start() throws Exception {
        configserver.ConfigServer.start();
        TestSupport.grantAll();

        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Drains the main looper so a dialog queued while StartActivity was set up is showing
        // before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        show("1-consent", consent.getWindow().getDecorView());
        // Agreeing is the step that must lead on to LauncherActivity, which the next line takes
        // from start.
        consent.findViewById(R.id.btn_agree).performClick();

        Activity launcher = TestSupport.next(start, LauncherActivity.class);
        // The picture waits for the splash ad, or for the launcher to go on without one.
        ViewGroup splash = launcher.findViewById(R.id.splash_container);
        // Either condition ends the wait: a child in splash_container means an ad view was added,
        // and a pending started activity means the launcher moved on without one.
        TestSupport.waitFor(() -> splash.getChildCount() > 0 || shadowOf(launcher).peekNextStartedActivity() != null);
        show("2-launcher", launcher.getWindow().getDecorView());
        Activity main = TestSupport.next(launcher, MainActivity.class);
        show("3-main", main.getWindow().getDecorView());
        assertNotNull(main);
    }

    /** Prints the texts a screen shows and saves its picture as target/screen-NAME.png. */
    private static void show(String name, View root) throws Exception {
        // A root that has never been laid out is measured at exactly 320 px wide and at most 470
        // px tall, then laid out at that size, so createBitmap below gets non-zero sizes.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // Texts are gathered depth-first as " | text" pieces. A title "A" and a button "B" print
        // as "[1-consent]  | A | B".
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("[" + name + "] " + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist under the working directory. PNG is lossless, so
        // the quality of 100 does not change the output.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree, so hidden parts add
     * nothing. Newlines become spaces to keep each screen on one printed line.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
