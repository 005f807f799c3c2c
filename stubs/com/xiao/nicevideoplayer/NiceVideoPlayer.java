// Small working replacement of the video player view (com.xiao.nicevideoplayer.NiceVideoPlayer): a FrameLayout with
// the platform VideoView inside and the controller on top, on black; full screen moves it over the activity's content.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private TxVideoPlayerController controller;
    private String url;
    private Map<String, String> headers;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> {
            if (controller != null) controller.update();
        });
        videoView.setOnCompletionListener(mp -> {
            if (controller != null) controller.update();
        });
    }

    /** Only the platform player (the library's TYPE_NATIVE, 222) exists here, so every type plays with it. */
    public void setPlayerType(int playerType) {
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        videoView.setVideoURI(Uri.parse(url), headers);
        videoView.start();
        if (controller != null) controller.update();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    void togglePlay() {
        if (videoView.isPlaying()) videoView.pause();
        else videoView.start();
        if (controller != null) controller.update();
    }

    public boolean isFullScreen() {
        return normalParent != null;
    }

    /**
     * Here, full screen only moves this view into the activity's content frame at full size. The
     * library's player also turns the screen to landscape and hides the action bar.
     */
    void enterFullScreen() {
        Activity activity = activity();
        if (isFullScreen() || activity == null || !(getParent() instanceof ViewGroup)) return;
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (controller != null) controller.update();
    }

    public boolean exitFullScreen() {
        if (!isFullScreen()) return false;
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        normalParent = null;
        if (controller != null) controller.update();
        return true;
    }

    /** Stops playback and frees the platform player. */
    public void release() {
        videoView.stopPlayback();
        if (controller != null) controller.update();
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
