/*
 * Binds the splash_container view from the given root to LauncherActivity.mSplashContainer as a
 * FrameLayout, failing if it is absent; unbind releases nothing.
 */
package com.elnodor.twelve.pfour.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnodor.twelve.pfour.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        target.mSplashContainer = Utils.findRequiredViewAsType(source,
                R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
