// Small working replacement for RxLife (liujingxing, RxJava3 flavour): toMain(owner) is used with
// Observable.to(..); it moves delivery to the Android main thread and disposes the stream at the owner's ON_DESTROY.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableConverter;

public class RxLife {
    public static <T> ObservableConverter<T, ObservableLife<T>> toMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream.observeOn(AndroidSchedulers.mainThread()), owner);
    }
}
