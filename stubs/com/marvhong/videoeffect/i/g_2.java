// Small working replacement of the videoeffect composer (callers name it com.marvhong.videoeffect.i.g_2): writes the
// source with the colour filter (and output size) to the destination with Debian's ffmpeg program on a background
// thread; the listener is called on that thread. f() cancels without reporting.
package com.marvhong.videoeffect.i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import Jni.FFmpegProcess;
import com.marvhong.videoeffect.a;

public class g_2 {
    public interface b_2 {
        /** progress 0..1 */
        void a(Double progress);

        /** completed */
        void c();

        /** failed */
        void b(Exception e);
    }

    private final a settings;
    private b_2 listener;
    private FFmpegProcess process;

    public g_2(a settings) {
        this.settings = settings;
    }

    public g_2 h(b_2 listener) {
        this.listener = listener;
        return this;
    }

    /** start */
    public synchronized g_2 i() {
        String filter = settings.d != null ? settings.d.ffmpegFilter : "null";
        if (settings.i != null) {
            filter += ",scale=" + settings.i.width / 2 * 2 + ":" + settings.i.height / 2 * 2;
        }
        List<String> args = new ArrayList<>(Arrays.asList("-i", settings.a, "-vf", filter, "-pix_fmt", "yuv420p",
                "-preset", "veryfast", settings.b));
        FFmpegProcess run = new FFmpegProcess(args);
        process = run;
        new Thread(() -> {
            String error = run.run(FFmpegProcess.inputDurationUs(args),
                    (fraction, timeUs) -> { if (listener != null) listener.a((double) fraction); });
            if (run.isCancelled() || listener == null) return;
            if (error == null) listener.c();
            else listener.b(new RuntimeException(error));
        }, "ffmpeg-filter").start();
        return this;
    }

    /** cancel */
    public synchronized void f() {
        if (process != null) process.cancel();
    }
}
