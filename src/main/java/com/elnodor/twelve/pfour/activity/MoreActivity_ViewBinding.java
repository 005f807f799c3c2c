/*
 * Binds list1, bannerView and topBar of MoreActivity from the given root view, each typed and
 * required, so a missing id fails at bind time; unbind releases nothing.
 */
package com.elnodor.twelve.pfour.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnodor.twelve.pfour.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class MoreActivity_ViewBinding implements Unbinder {
    public MoreActivity_ViewBinding(MoreActivity target, View source) {
        // bannerView2 is not bound here; MoreActivity finds it itself.
        target.list1 = Utils.findRequiredViewAsType(source,
                R.id.list1, "field 'list1'", RecyclerView.class);
        target.bannerView = Utils.findRequiredViewAsType(source,
                R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        target.topBar = Utils.findRequiredViewAsType(source,
                R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
    }
}
