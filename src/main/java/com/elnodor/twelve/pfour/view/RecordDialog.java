/*
 * The recorder field is the only state shared by the button, save and dismiss paths, and non-null
 * means a recording is running. A tap with no recorder creates one. A tap with one saves, releases
 * and then dismisses. Closing while it is still set deletes the partial file.
 */
package com.elnodor.twelve.pfour.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.Chronometer;

import com.elnodor.twelve.pfour.App;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.entity.RecordEvent;
import com.elnodor.twelve.pfour.util.FileUtils;
import com.elnodor.twelve.pfour.util.MediaUtils;
import com.lxj.xpopup.core.CenterPopupView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * Records from the microphone into the app's folder. The first tap starts, the second saves the
 * recording, posts a RecordEvent and closes.
 */
public class RecordDialog extends CenterPopupView {
    private MediaRecorder recorder;
    private String path;
    private long startTime;

    public RecordDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_record;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Button button = findViewById(R.id.btn_record);
        Chronometer chronometer = findViewById(R.id.c_record_time);
        button.setOnClickListener(v -> {
            if (recorder == null) {
                // On failure start() has already released the recorder, so the button keeps its
                // text and the next tap tries again.
                if (start()) {
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.start();
                    button.setText("完成");
                }
            } else {
                chronometer.stop();
                // save() runs before dismiss() and nulls the recorder through release(), which
                // keeps onDismiss from deleting the file just saved.
                save();
                dismiss();
            }
        });
    }

    private boolean start() {
        String name = "录音_" + FileUtils.getDefaultTimeName() + ".m4a";
        path = new File(App.getContext().getSavePath(), name).getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            // The start time is taken after start() succeeds, so the posted duration leaves out
            // setup time.
            startTime = SystemClock.elapsedRealtime();
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
            return false;
        }
    }

    private void save() {
        long duration = SystemClock.elapsedRealtime() - startTime;
        try {
            // stop() can throw when too little was recorded; the error is only logged, and the
            // release, scan and event still follow.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        release();
        MediaUtils.scanFile(getContext(), path);
        // Example: a recording finished 65 s after start passes 65000 ms to formatDuration,
        // together with the bare file name and the full path.
        EventBus.getDefault().post(new RecordEvent(new File(path).getName(), path, MediaUtils.formatDuration(duration)));
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Closed without saving: the unfinished recording is dropped.
        if (recorder != null) {
            release();
            FileUtils.deleteFile(path);
        }
    }
}
