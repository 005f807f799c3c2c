// Small working replacement of the player's controller (com.xiao.nicevideoplayer.TxVideoPlayerController): a title,
// a play/pause button and a full-screen button over the NiceVideoPlayer.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TxVideoPlayerController extends FrameLayout {
    private final TextView title;
    private final ImageView playPause;
    private final TextView fullScreen;
    private NiceVideoPlayer player;

    public TxVideoPlayerController(Context context) {
        super(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setPadding(padding, padding, padding, padding);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        playPause = new ImageView(context);
        playPause.setOnClickListener(v -> {
            if (player != null) player.togglePlay();
        });
        addView(playPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullScreen = new TextView(context);
        fullScreen.setTextColor(Color.WHITE);
        fullScreen.setPadding(padding, padding, padding, padding);
        fullScreen.setOnClickListener(v -> {
            if (player == null) return;
            if (player.isFullScreen()) player.exitFullScreen();
            else player.enterFullScreen();
        });
        addView(fullScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        update();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
        update();
    }

    /** Shows the current play and full-screen state. */
    void update() {
        boolean playing = player != null && player.isPlaying();
        playPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        fullScreen.setText(player != null && player.isFullScreen() ? "退出全屏" : "全屏");
    }
}
