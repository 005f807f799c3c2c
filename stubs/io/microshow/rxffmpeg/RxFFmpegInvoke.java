// Small working replacement of RxFFmpeg's runner (io.microshow.rxffmpeg): runs Debian's ffmpeg program on an RxJava 2
// io thread and delivers progress, completion and errors on the main thread.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import Jni.FFmpegProcess;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {
    private static RxFFmpegInvoke instance;

    public static synchronized RxFFmpegInvoke getInstance() {
        if (instance == null) instance = new RxFFmpegInvoke();
        return instance;
    }

    private static Scheduler mainThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        return Schedulers.from(handler::post);
    }

    /** Cancelling the subscription stops ffmpeg. A failed run ends with an error whose message is ffmpeg's. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        List<String> args = Arrays.asList(command);
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            FFmpegProcess process = new FFmpegProcess(args);
            emitter.setCancellable(process::cancel);
            String error = process.run(FFmpegProcess.inputDurationUs(args),
                    (fraction, timeUs) -> emitter.onNext(new RxFFmpegProgress((int) (fraction * 100), timeUs)));
            if (process.isCancelled()) return;
            if (error == null) emitter.onComplete();
            else emitter.tryOnError(new RuntimeException(error));
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(mainThread());
    }
}
