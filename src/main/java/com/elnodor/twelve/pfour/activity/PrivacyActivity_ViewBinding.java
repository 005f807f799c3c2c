/*
 * Assigns PrivacyActivity's webView and topBar from the inflated layout by id.
 */
package com.elnodor.twelve.pfour.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnodor.twelve.pfour.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PrivacyActivity_ViewBinding implements Unbinder {
    public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
        // findRequiredViewAsType fails when the id is missing or the view has the wrong type.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    }

    /**
     * Nothing is cleared here, so the bound fields keep their views.
     */
    @Override
    public void unbind() {
    }
}
