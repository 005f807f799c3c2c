// Small working replacement for RxLife's (liujingxing) ObservableLife: subscribe(observer) delivers the stream to
// the observer until the LifecycleOwner reaches ON_DESTROY, then disposes it. Subscribe on the main thread.
package com.rxjava.rxlife;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /**
     * Only the Observer form is offered here, and it returns nothing; RxLife's ObservableLife also
     * has subscribe overloads that take Consumers and return a Disposable.
     */
    public void subscribe(Observer<? super T> observer) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        upstream.subscribe(new Observer<T>() {
            private Disposable upstreamDisposable;
            private final LifecycleEventObserver watcher = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    stop();
                    upstreamDisposable.dispose();
                }
            };

            private void stop() {
                lifecycle.removeObserver(watcher);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                upstreamDisposable = d;
                lifecycle.addObserver(watcher);
                observer.onSubscribe(d);
            }

            @Override
            public void onNext(@NonNull T t) {
                observer.onNext(t);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                stop();
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                stop();
                observer.onComplete();
            }
        });
    }
}
