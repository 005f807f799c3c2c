/*
 * Holds the steps the job tests share. waitFor is the base loop: it idles the main looper and
 * sleeps between checks so background threads can finish, and started, next, connectTv and the
 * picker's list wait all build on it. Other helpers make test input (PNG pictures, ffmpeg videos,
 * media store rows, granted permissions, a connected TV), find and click views by their text, read
 * toasts and fake a prepared video preview. saveAdState pairs @Before with @After: it records the
 * ad statics, clears the AdManager and EventBus singletons, and returns a Runnable that restores
 * both.
 */
package com.elnodor.twelve.pfour;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.toupin.lib.screening.CastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the jobs' tests. */
public final class TestSupport {

    /**
     * No instances are made; every member is static.
     */
    private TestSupport() {
    }

    /** Idles the main looper, with short real pauses for background work, until done holds (at most 60 s). */
    public static void waitFor(BooleanSupplier done) {
        // 600 rounds of 100 ms idling plus 100 ms sleep give at most 60 s of looper time and about
        // 60 s of real time. The loop ends as soon as done holds.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Skipping the sleep on the round that succeeds saves a real pause.
            if (!done.getAsBoolean()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // Turning the interrupt into an AssertionError fails the test, so callers need
                    // not declare InterruptedException.
                    throw new AssertionError(e);
                }
            }
        }
        // Fails only when done never held in 600 rounds.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits until from starts type, then creates, starts and resumes it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            // getNextStartedActivity removes the intent it returns, so the first non-null one is
            // kept instead of being asked for again.
            if (started.get() == null) started.set(shadowOf(from).getNextStartedActivity());
            return started.get() != null;
        });
        assertTrue(type.getName() + " expected, got " + started.get().getComponent(),
                started.get().getComponent().getClassName().equals(type.getName()));
        // The started intent is passed on, so the new activity sees the same extras.
        T activity = Robolectric.buildActivity(type, started.get()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Grants what the screens ask for. */
    public static void grantAll() {
        // Robolectric only records these permissions as granted; no runtime permission dialog
        // appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.POST_NOTIFICATIONS",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_AUDIO");
    }

    /** Connects the app to the stand-in TV, as the connect flow does. */
    public static CastManager.Device connectTv() {
        CastManager manager = App.getContext().getCastManager();
        AtomicReference<List<CastManager.Device>> found = new AtomicReference<>();
        // The search reports its list through the callback, so the list is kept in an
        // AtomicReference and waited on.
        manager.searchDevices(found::set);
        waitFor(() -> found.get() != null);
        // The first device found is used. Connecting the manager and marking the app connected are
        // separate steps, and both are done.
        manager.connect(found.get().get(0));
        App.getContext().setConnected(true);
        return found.get().get(0);
    }

    /** A short video with sound, made with ffmpeg. */
    public static File video(File dir, String name, int seconds, int width, int height) throws Exception {
        File out = new File(dir, name);
        // lavfi testsrc makes a pattern of the given size at 10 fps and sine adds a 440 Hz tone.
        // -y overwrites an older file, and -shortest ends the output at the shorter stream.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", out.getPath())
                .redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so a full pipe cannot stall ffmpeg.
        p.getInputStream().readAllBytes();
        // Requires both a zero exit code and a non-empty file.
        assertTrue("ffmpeg failed", p.waitFor() == 0 && out.length() > 0);
        return out;
    }

    /** The first view under root that shows exactly text. */
    public static View findText(View root, String text) {
        // contentEquals compares the text exactly, whatever CharSequence kind the view holds, for
        // example a spanned one.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            // Searches depth-first with children in order, so the first match in layout order
            // wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view that shows text under root. */
    public static void click(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast: a plain one, or utilcode ToastUtils's (its own view). */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // A toast with no custom view was made from text, so the shadow's recorded text is used. A
        // toast with its own view holds the text in that view's android.R.id.message TextView.
        if (toast == null || toast.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** In the device sheet that startConnect shows, taps the stand-in TV (its list row holds the click). */
    public static void chooseTv() {
        View item = findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "客厅电视 (stand-in)");
        assertNotNull("no device sheet", item);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ffprobe's values for entries (e.g. "stream=width,height" of the first video stream), comma-separated. */
    public static String probe(File file, String entries) throws Exception {
        // -select_streams v:0 limits the output to the first video stream, and csv=p=0 prints only
        // the values; for example, "stream=width,height" on the 64x48 clip gives "64,48".
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries,
                "-of", "csv=p=0", file.getPath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        // The exit code is not checked; because stderr is merged into the read output, a failure
        // shows up as ffprobe's error text in the returned string.
        p.waitFor();
        return out;
    }

    /** Reports a preview as prepared, with the size and length a device's player would read from the video. */
    public static void prepared(android.widget.VideoView view, int width, int height, int durationMs) {
        // The duration is set on the shadow so the view's duration agrees with the player handed
        // to the listener.
        shadowOf(view).setDuration(durationMs);
        // The anonymous MediaPlayer overrides only size and duration, and the listener receives it
        // as the prepared player.
        shadowOf(view).getOnPreparedListener().onPrepared(new android.media.MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return width;
            }

            @Override
            public int getVideoHeight() {
                return height;
            }

            @Override
            public int getDuration() {
                return durationMs;
            }
        });
        // One second of looper time lets the delayed work posted by the listener run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits until from starts an activity and returns its intent. */
    public static Intent started(Activity from) {
        AtomicReference<Intent> started = new AtomicReference<>();
        // updateAndGet keeps the first intent it finds, because getNextStartedActivity drops each
        // intent it returns.
        waitFor(() -> started.updateAndGet(i -> i != null ? i : shadowOf(from).getNextStartedActivity()) != null);
        return started.get();
    }

    /**
     * Saves the ad switches (AdConfig, AdActivity statics) and starts clean: no AdManager (it keeps the last screen and
     * a preloaded video) and a new default EventBus (screens other tests left open would take AdClosedEvent).
     * Run the result in @After to put the switches back.
     */
    public static Runnable saveAdState() {
        // Each value is copied into a local before clean runs, so the Runnable restores what the
        // test started with.
        int mode = com.elnodor.twelve.pfour.ads.AdConfig.adMode;
        boolean blocked = com.elnodor.twelve.pfour.ads.AdConfig.adsBlocked;
        boolean prompt = com.elnodor.twelve.pfour.ads.AdActivity.showPromptDialog;
        String[] ids = {com.elnodor.twelve.pfour.ads.AdConfig.getAppId(), com.elnodor.twelve.pfour.ads.AdConfig.getSplashSlotId()};
        long interval = com.elnodor.twelve.pfour.ads.AdActivity.adIntervalMillis;
        long last = com.elnodor.twelve.pfour.ads.AdActivity.lastAdTime;
        Runnable clean = () -> {
            try {
                // The AdManager singleton is nulled through reflection, so its next use makes a
                // fresh instance.
                java.lang.reflect.Field instance = com.elnodor.twelve.pfour.ads.AdManager.class.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
                // EventBus's default instance is cleared the same way, and EventBus.getDefault
                // builds a new one on its next call.
                java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
                bus.setAccessible(true);
                bus.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        };
        // Cleaning at save time gives the test a fresh start; the returned Runnable cleans again
        // after restoring.
        clean.run();
        return () -> {
            com.elnodor.twelve.pfour.ads.AdConfig.adMode = mode;
            com.elnodor.twelve.pfour.ads.AdConfig.adsBlocked = blocked;
            com.elnodor.twelve.pfour.ads.AdActivity.showPromptDialog = prompt;
            com.elnodor.twelve.pfour.ads.AdConfig.setAppId(ids[0]);
            com.elnodor.twelve.pfour.ads.AdConfig.setSplashSlotId(ids[1]);
            com.elnodor.twelve.pfour.ads.AdActivity.adIntervalMillis = interval;
            com.elnodor.twelve.pfour.ads.AdActivity.lastAdTime = last;
            // The last activity name is cleared, not restored, so the next test starts with none.
            com.elnodor.twelve.pfour.ads.AdActivity.lastActivityName = null;
            // The ad SDK's failNextLoad switch is reset so that a failure one test sets up does
            // not carry into the next.
            com.bytedance.sdk.openadsdk.TTAdSdk.failNextLoad = false;
            clean.run();
        };
    }

    /** Opens MainActivity and clicks the tool page button with that id (btn_draw, btn_web, btn_file, btn_splicing...). */
    public static MainActivity tool(int buttonId) {
        // Idling before the click lets the pages be created, so the button exists in the layout.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Waits until from starts an activity, checks it is type and returns its intent. */
    public static Intent started(Activity from, Class<?> type) {
        Intent intent = started(from);
        // Compares the component's class name, so the started intent must be explicit.
        assertTrue(type.getName() + " expected, got " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** A PNG picture of random pixels (bigger than the media loaders' 1 KB floor). Filling it from a buffer also
     * readies native graphics on the main thread: their first use on a worker thread (Glide) aborts the VM. */
    public static File picture(File dir, String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Uses 4 bytes per ARGB_8888 pixel, so 40x30 gives 4800 bytes.
        byte[] pixels = new byte[width * height * 4];
        // Seeding with the name's hash gives the same pixels for the same name on every run, and
        // different names give different pictures.
        new Random(name.hashCode()).nextBytes(pixels);
        // Every fourth byte from index 3 onward is set to 0xff, which makes every pixel opaque.
        for (int i = 3; i < pixels.length; i += 4) pixels[i] = (byte) 0xff;
        bitmap.copyPixelsFromBuffer(java.nio.ByteBuffer.wrap(pixels));
        File out = new File(dir, name);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Random pixels barely compress, so the PNG stays above 1 KB; PNG is lossless, so the
            // quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    /** Adds a copy of source to the media store table at uri (Images/Video/Audio EXTERNAL_CONTENT_URI), newest
     * last, through Robolectric's media provider; returns the copy (the row's DATA). */
    public static File addMedia(Uri uri, File source, String mimeType, long durationMs, int width, int height)
            throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.SIZE, source.length());
        // Duration, width and height go into the row as given rather than being read from the
        // file, so callers must pass values that match it.
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        // System.nanoTime rises with each call, so rows added later sort as newer; the value is
        // not a real date.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.nanoTime());
        // Robolectric's media provider fills in DATA for the new row, and the file itself is
        // copied to that path below.
        Uri row = resolver.insert(uri, values);
        File copy;
        try (Cursor cursor = resolver.query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            copy = new File(cursor.getString(0));
        }
        // The provider only names the path, so its directory is created before the copy.
        copy.getParentFile().mkdirs();
        // Files.copy fails if the target already exists, so every row needs a fresh DATA path.
        java.nio.file.Files.copy(source.toPath(), copy.toPath());
        return copy;
    }
}
