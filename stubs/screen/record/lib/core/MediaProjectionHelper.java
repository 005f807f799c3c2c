// Plain stand-in for the screen-capture library screen.record.lib (there is no screen to capture here).
// startService asks the system for screen capture through the activity (the result comes back to the activity's
// onActivityResult, which hands it to handleActivityResult); a granted result starts MediaProjectionService in the
// foreground with the NotificationCallback's notification. startMediaRecorder starts a recording only once capture
// is granted; stopMediaRecorder (also run by stopService) ends it by writing a small valid video of the recorded
// length, which Debian's ffmpeg program makes (plain gray frames, silent audio if asked), then calls onSuccess.
package screen.record.lib.core;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Chronometer;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import screen.record.lib.callback.MediaRecorderCallback;
import screen.record.lib.callback.NotificationCallback;

public class MediaProjectionHelper {
    public static final int REQUEST_CODE = 10086;
    private static final String TAG = "MediaProjectionHelper";
    private static MediaProjectionHelper instance;

    private NotificationCallback notificationCallback;
    private Context appContext;
    private boolean captureGranted;
    private boolean recorderEnabled;
    private MediaRecorderCallback recorderCallback;
    private boolean withAudio;
    private long recordingSince = -1;

    public static synchronized MediaProjectionHelper getInstance() {
        if (instance == null) {
            instance = new MediaProjectionHelper();
        }
        return instance;
    }

    public void setNotificationCallback(NotificationCallback notificationCallback) {
        this.notificationCallback = notificationCallback;
    }

    Notification getNotification() {
        return notificationCallback == null ? null : notificationCallback.getNotification();
    }

    /** Asks the system for screen capture; the answer arrives in the activity's onActivityResult. */
    public void startService(Activity activity) {
        appContext = activity.getApplicationContext();
        captureGranted = false;
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    public void stopService(Context context) {
        stopMediaRecorder();
        captureGranted = false;
        context.stopService(new Intent(context, MediaProjectionService.class));
    }

    /** Takes the capture answer; a granted one starts the foreground service. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, boolean captureEnabled, boolean recorderEnabled) {
        captureGranted = requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && captureEnabled;
        this.recorderEnabled = recorderEnabled;
        if (captureGranted && appContext != null) {
            ContextCompat.startForegroundService(appContext, new Intent(appContext, MediaProjectionService.class));
        }
    }

    /** Starts recording if capture was granted; otherwise answers onFail. */
    public void startMediaRecorder(Chronometer chronometer, boolean withAudio, MediaRecorderCallback callback) {
        if (!captureGranted || !recorderEnabled) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        this.recorderCallback = callback;
        this.withAudio = withAudio;
        recordingSince = SystemClock.elapsedRealtime();
    }

    /** Ends a running recording: writes the video and hands it to the callback. */
    public void stopMediaRecorder() {
        if (recordingSince < 0) {
            return;
        }
        long seconds = Math.max(1, (SystemClock.elapsedRealtime() - recordingSince) / 1000);
        recordingSince = -1;
        MediaRecorderCallback callback = recorderCallback;
        recorderCallback = null;
        File file = new File(appContext.getCacheDir(), "screen_record_" + System.currentTimeMillis() + ".mp4");
        boolean written = writeVideo(file, seconds);
        if (callback != null) {
            if (written) {
                callback.onSuccess(file);
            } else {
                callback.onFail();
            }
        }
    }

    private boolean writeVideo(File file, long seconds) {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // Even sizes, as the yuv420p pixel format needs.
        int width = Math.max(2, metrics.widthPixels / 2 * 2);
        int height = Math.max(2, metrics.heightPixels / 2 * 2);
        List<String> command = new ArrayList<>(Arrays.asList(
                "-f", "lavfi", "-i", "color=c=gray:s=" + width + "x" + height + ":r=5"));
        if (withAudio) {
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "anullsrc=r=44100:cl=mono"));
        }
        command.addAll(Arrays.asList("-t", String.valueOf(seconds), "-c:v", "mpeg4", "-pix_fmt", "yuv420p"));
        if (withAudio) {
            command.addAll(Arrays.asList("-c:a", "aac"));
        }
        command.add(file.getAbsolutePath());
        file.getParentFile().mkdirs();
        // The same ffmpeg runner as the video tools' replacement.
        String failure = new Jni.FFmpegProcess(command).run(0, null);
        if (failure != null) {
            Log.e(TAG, "ffmpeg failed: " + failure);
            return false;
        }
        return file.length() > 0;
    }
}
