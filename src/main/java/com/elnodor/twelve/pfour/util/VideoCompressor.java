/*
 * Maps RxFFmpeg's four callbacks onto the three of CompressListener. Progress passes on the
 * percentage and drops the elapsed time. Finish and error both hand over whatever target path is
 * stored at that moment. The listener and the path are plain fields read on each callback, so both
 * should be set before subscribing.
 */
package com.elnodor.twelve.pfour.util;

import android.content.Context;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Receives one compression run (RxFFmpegInvoke.runCommandRxJava(...).subscribe(compressor)) on the main thread and
 * reports it to the CompressListener with the output path set by setTargetPath. dispose() stops the run; nothing is
 * reported after that.
 */
public class VideoCompressor extends RxFFmpegSubscriber {
    public interface CompressListener {
        void onProgress(int progress);

        void onSuccess(String targetPath);

        void onFailure(String message, String targetPath);
    }

    private CompressListener listener;
    private String targetPath;

    /** The context is part of the callers' signature; the work itself needs none. */
    public VideoCompressor(Context context) {
    }

    public void setListener(CompressListener listener) {
        this.listener = listener;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    @Override
    public void onFinish() {
        if (listener != null) listener.onSuccess(targetPath);
    }

    @Override
    public void onProgress(int progress, long progressTime) {
        if (listener != null) listener.onProgress(progress);
    }

    @Override
    public void onCancel() {
        // Clearing the listener silences any progress, finish or error that still arrives; a
        // reused instance needs setListener again.
        listener = null;
    }

    @Override
    public void onError(String message) {
        if (listener != null) listener.onFailure(message, targetPath);
    }
}
