// Small working replacement of the videoeffect composer: writes the source with the colour filter (and output size)
// to the destination with Debian's ffmpeg program on a background thread; the listener is called on that thread.
// cancel() stops without reporting.
package com.marvhong.videoeffect.composer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import Jni.FFmpegProcess;
import com.marvhong.videoeffect.ComposerSettings;

public class Mp4Composer {
    public interface Listener {
        /** progress 0..1 */
        void onProgress(Double progress);

        /** completed */
        void onCompleted();

        /** failed */
        void onFailed(Exception e);
    }

    private final ComposerSettings settings;
    private Listener listener;
    private FFmpegProcess process;

    public Mp4Composer(ComposerSettings settings) {
        this.settings = settings;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public synchronized Mp4Composer start() {
        String filter = settings.filter != null ? settings.filter.ffmpegFilter : "null";
        if (settings.resolution != null) {
            filter += ",scale=" + settings.resolution.width / 2 * 2 + ":" + settings.resolution.height / 2 * 2;
        }
        List<String> args = new ArrayList<>(Arrays.asList("-i", settings.srcPath, "-vf", filter, "-pix_fmt", "yuv420p",
                "-preset", "veryfast", settings.destPath));
        FFmpegProcess run = new FFmpegProcess(args);
        process = run;
        new Thread(() -> {
            String error = run.run(FFmpegProcess.inputDurationUs(args),
                    (fraction, timeUs) -> { if (listener != null) listener.onProgress((double) fraction); });
            if (run.isCancelled() || listener == null) return;
            if (error == null) listener.onCompleted();
            else listener.onFailed(new RuntimeException(error));
        }, "ffmpeg-filter").start();
        return this;
    }

    public synchronized void cancel() {
        if (process != null) process.cancel();
    }
}
