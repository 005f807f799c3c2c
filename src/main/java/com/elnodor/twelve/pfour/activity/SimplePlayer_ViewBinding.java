/*
 * Assigns SimplePlayer's topBar, videoPlayer and bannerView from the inflated layout by id. A
 * missing or wrongly typed view makes findRequiredViewAsType fail.
 */
package com.elnodor.twelve.pfour.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnodor.twelve.pfour.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public class SimplePlayer_ViewBinding implements Unbinder {
    public SimplePlayer_ViewBinding(SimplePlayer target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", NiceVideoPlayer.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", ViewGroup.class);
    }

    /**
     * Empty, so the three fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
