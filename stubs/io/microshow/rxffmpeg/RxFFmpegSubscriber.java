// Small working replacement of RxFFmpeg's subscriber (io.microshow.rxffmpeg): turns the run's events into
// onProgress / onFinish / onError, and dispose() into a cancel (onCancel).
package io.microshow.rxffmpeg;

import org.reactivestreams.Subscription;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;

public abstract class RxFFmpegSubscriber implements FlowableSubscriber<RxFFmpegProgress>, Disposable {
    private Subscription upstream;
    private volatile boolean disposed;

    public abstract void onFinish();

    /** progress 0..100, progressTime in microseconds of output written. */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public final void onSubscribe(Subscription subscription) {
        synchronized (this) {
            if (disposed) {
                subscription.cancel();
                return;
            }
            upstream = subscription;
        }
        subscription.request(Long.MAX_VALUE);
    }

    @Override
    public final void onNext(RxFFmpegProgress progress) {
        if (!disposed) onProgress(progress.progress, progress.progressTime);
    }

    @Override
    public final void onError(Throwable throwable) {
        if (end()) onError(throwable.getMessage());
    }

    @Override
    public final void onComplete() {
        if (end()) onFinish();
    }

    /** Marks the run as over (a later dispose() does not report a cancel); false if it was disposed before. */
    private synchronized boolean end() {
        if (disposed) return false;
        disposed = true;
        return true;
    }

    @Override
    public void dispose() {
        Subscription subscription;
        synchronized (this) {
            if (disposed) return;
            disposed = true;
            subscription = upstream;
        }
        if (subscription != null) subscription.cancel();
        onCancel();
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
