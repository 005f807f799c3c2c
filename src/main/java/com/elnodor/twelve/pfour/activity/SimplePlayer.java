/*
 * Plays a single video full screen. start() passes a title and a media source under "rawId". init
 * sets the top bar, prepares a NiceVideoPlayer with a TxVideoPlayerController, starts playback and
 * shows the ad banners. onDestroy releases the player held by the shared NiceVideoPlayerManager.
 * The back key first leaves full screen before it closes the screen.
 */
package com.elnodor.twelve.pfour.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.ads.AdActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

public class SimplePlayer extends AdActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.video_player)
    NiceVideoPlayer videoPlayer;
    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    /**
     * rawId is passed straight to the player as its source; BaseVideoActivity passes a file path
     * here.
     */
    public static void start(Context context, String title, String rawId) {
        Intent intent = new Intent(context, SimplePlayer.class);
        intent.putExtra("title", title);
        intent.putExtra("rawId", rawId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_play;
    }

    @Override
    protected void init() {
        setupPlayer();
    }

    private void setupPlayer() {
        String title = getIntent().getStringExtra("title");
        String rawId = getIntent().getStringExtra("rawId");
        topBar.setTitle(title);
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.top_bar_right_image)
                .setOnClickListener(this::onBackClick);
        videoPlayer.setPlayerType(222);
        videoPlayer.setUp(rawId, null);// 视频资源rul地址
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);
        videoPlayer.setController(controller);
        videoPlayer.start();
        // The first banner comes from the bound field; the second is looked up by id here.
        maybeShowAds(bannerView, findViewById(R.id.bannerView2));
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The manager is a shared instance, so the player is released before the activity is torn
        // down.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }

    @Override
    protected void handleBackPressed() {
        // While videoPlayer.isFullScreen() is true, back goes to videoPlayer.exitFullScreen() and the activity stays open.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
            return;
        }
        super.handleBackPressed();
    }
}
