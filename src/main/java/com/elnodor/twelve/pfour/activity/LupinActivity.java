/*
 * Screen-recording screen with a single start/stop button, a timer and ad containers. A tap asks
 * for storage-management and audio permissions; once they are granted, it either stops the running
 * recording or starts the projection service and recorder. The activity result handed to
 * onActivityResult either starts recording and the timer or, with no data, cancels everything.
 * When a recording finishes, the callback copies the file to the app's save folder under a
 * timestamped name, registers it with the media scanner and deletes the source. isRecording is the
 * shared flag that picks the button's branch, and the static helpers give the listeners access to
 * private members.
 */
package com.elnodor.twelve.pfour.activity;

import android.app.Notification;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.elnodor.twelve.pfour.App;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.ads.AdActivity;
import com.elnodor.twelve.pfour.base.ActivityContext;
import com.elnodor.twelve.pfour.notification.NotificationHelper;
import com.elnodor.twelve.pfour.util.FileUtils;
import com.elnodor.twelve.pfour.util.ImageUtils;
import com.elnodor.twelve.pfour.util.MediaUtils;
import com.elnodor.twelve.pfour.util.PermissionUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import screen.record.lib.callback.MediaRecorderCallback;
import screen.record.lib.callback.NotificationCallback;
import screen.record.lib.core.MediaProjectionHelper;

import java.io.File;
import java.util.HashMap;

public final class LupinActivity extends AdActivity {
    /**
     * Set when the service starts; cleared when a recording is saved or the result comes back
     * without data. The stop branch of the button does not clear it itself.
     */
    private boolean isRecording;
    /**
     * Raw map from view id to View, created on first use by getCachedView.
     */
    private HashMap viewCache;

    /**
     * 开始录制
     */
    private final void startRecording() {
        Log.d("LuPinFragment", "doMediaRecorderStart");
        // The timer view is handed to the recorder; onSuccess receives the finished file.
        MediaProjectionHelper.getInstance().startMediaRecorder((Chronometer) getCachedView(R.id.c_time), true, new MediaRecorderCallback() {
            @Override
            public void onSuccess(final File file) {
                super.onSuccess(file);
                Log.d("LuPinFragment", "MediaProjectionHelper onSuccess");

                File absoluteFile = file.getAbsoluteFile();
                System.out.println(absoluteFile);
                Log.d("LuPinFragment", "file.absoluteFile " + file.getAbsoluteFile());
                App app = App.getContext();
                // Saved as <save path>/vid_<current time string>.mp4. Copying comes before
                // deleting so the recording survives, and scanning makes it visible to media apps.
                String savedPath = app.getSavePath() + "/vid_" + ImageUtils.currentTimeString() + ".mp4";
                FileUtils.copyFile(file.getAbsolutePath(), savedPath);
                MediaUtils.scanFile(LupinActivity.getHostContext(LupinActivity.this), savedPath);
                isRecording = false;
                FileUtils.deleteFile(file.getAbsolutePath());
                Toast.makeText(LupinActivity.getHostContext(LupinActivity.this), "录屏已保存！", Toast.LENGTH_SHORT).show();

            }

        });
    }


    private final void startService2() {
        // Set before starting so the next button tap takes the stop branch.
        isRecording = true;
        MediaProjectionHelper.getInstance().startService(this);

    }

    private final void stopService2() {
        MediaProjectionHelper.getInstance().stopService(this);

    }


    /**
     * Supplies the ongoing notification the recording service shows, with the service_start text
     * as both ticker and content.
     */
    private final void initNotification() {
        MediaProjectionHelper.getInstance().setNotificationCallback(new NotificationCallback() {
            /**
             * 录屏服务在通知栏显示的通知
             */
            @Override
            public final Notification getNotification() {
                String text = getString(R.string.service_start);
                NotificationCompat.Builder builder = NotificationHelper.getInstance().createSystemBuilder();
                builder.setOngoing(true);
                builder.setTicker(text);
                builder.setContentText(text);
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);

                return builder.build();
            }
        });

    }

    private final void initClickListeners() {
        ((QMUIAlphaImageButton) getCachedView(R.id.qib_lz)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The toggle runs only inside onGranted, and the permissions are requested again
                // on every tap.
                PermissionUtils.requestPermission(LupinActivity.getHostContext(LupinActivity.this), new PermissionUtils.PermissionCallback() {
                    @Override
                    public final void onGranted() {
                        Log.d("LuPinFragment", "qib_lz = " + LupinActivity.isRecording(LupinActivity.this));
                        // Stopping resets the timer to zero, stops the service and restores the
                        // start icon; starting launches the service and a recorder.
                        if (LupinActivity.isRecording(LupinActivity.this)) {
                            ((Chronometer) getCachedView(R.id.c_time)).stop();
                            Chronometer c_time = (Chronometer) LupinActivity.this.getCachedView(R.id.c_time);
                            c_time.setBase(SystemClock.elapsedRealtime());
                            LupinActivity.callStopService(LupinActivity.this);
                            ((QMUIAlphaImageButton) LupinActivity.this.getCachedView(R.id.qib_lz)).setImageResource(R.mipmap.ic_start);
                        } else {
                            LupinActivity.callStartService(LupinActivity.this);
                            LupinActivity.callStartRecording(LupinActivity.this);
                        }
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
            }
        });
        initNotification();
        maybeShowAds((FrameLayout) getCachedView(R.id.ll_container), (FrameLayout) getCachedView(R.id.ll_banner));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_luping;
    }

    /**
     * These static helpers only forward to the private members they name.
     */
    public static final void callStartRecording(LupinActivity $this) {
        $this.startRecording();
    }

    public static final void callStartService(LupinActivity $this) {
        $this.startService2();
    }

    public static final void callStopService(LupinActivity $this) {
        $this.stopService2();
    }

    public static final boolean isRecording(LupinActivity $this) {
        return $this.isRecording;
    }

    public static final ActivityContext getHostContext(LupinActivity $this) {
        return $this.mContext;
    }

    public static final void setRecording(LupinActivity $this, boolean recording) {
        $this.isRecording = recording;
    }

    /**
     * Looks up each id once and caches it; a null lookup is also stored, but since get then
     * returns null, the view is looked up again next time.
     */
    public View getCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View result = (View) this.viewCache.get(viewId);
        if (result == null) {
            result = this.findViewById(viewId);
            this.viewCache.put(viewId, result);
        }

        return result;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) getCachedView(R.id.topbar)).setTitle("录屏");
        ((QMUITopBarLayout) getCachedView(R.id.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LupinActivity.this.finish();
            }
        });
        this.initClickListeners();

    }

    /**
     * Non-null data means capture was granted: show the stop icon, pass the result to
     * MediaProjectionHelper, start recording and restart the timer from zero. Null data clears the
     * flag and stops both the service and the recorder.
     */
    public final void handleRecordResult(int requestCode, int resultCode, Intent data) {
        Log.d("LuPinFragment", "luping data" + data);
        if (data != null) {
            Log.d("LuPinFragment", "luping 开始录屏");
            ((QMUIAlphaImageButton) getCachedView(R.id.qib_lz)).setImageResource(R.mipmap.stop_lz);
            MediaProjectionHelper.getInstance().handleActivityResult(requestCode, resultCode, data, true, true);
            startRecording();
            Chronometer c_time = (Chronometer) getCachedView(R.id.c_time);
            c_time.setBase(SystemClock.elapsedRealtime());
            ((Chronometer) getCachedView(R.id.c_time)).start();
        } else {
            Log.d("LuPinFragment", "luping 停止屏幕录制");
            isRecording = false;
            this.stopService2();
            MediaProjectionHelper.getInstance().stopMediaRecorder();
        }

    }

    /**
     * Every result is forwarded, whatever its request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.handleRecordResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        // Leaving the screen stops the recording service.
        super.onDestroy();
        MediaProjectionHelper.getInstance().stopService(this);

    }
}
