/*
 * Entry screen that gates the app on the privacy dialog. When showPrivacy shows the dialog,
 * agreeing opens LauncherActivity and declining only finishes this screen. When it returns false,
 * no dialog was shown and the launcher opens at once.
 */
package com.elnodor.twelve.pfour.activity;

import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.base.ActivityContext;
import com.elnodor.twelve.pfour.view.PrivacyDialog;

import kotlin.Pair;

public final class StartActivity extends ActivityContext {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void init() {

        PrivacyDialog.OnClickBottomListener listener = new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                finish();
            }

            @Override
            public void onNegtiveClick() {
                finish();
            }
        };

        /*
         * 不同意协议退出App
         * */
        boolean showed = PrivacyDialog.showPrivacy(this, listener);
        // Both this path and onPositiveClick open the launcher and then finish, so this screen is
        // never left on the back stack.
        if (!showed) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
            finish();
        }

    }

}
