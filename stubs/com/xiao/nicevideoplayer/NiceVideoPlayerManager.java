// Part of the small working replacement of the video player (com.xiao.nicevideoplayer): remembers the player that
// plays now, so a screen can release it.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager instance;
    private NiceVideoPlayer current;

    public static synchronized NiceVideoPlayerManager instance() {
        if (instance == null) instance = new NiceVideoPlayerManager();
        return instance;
    }

    void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (current != null && current != player) current.release();
        current = player;
    }

    public void releaseNiceVideoPlayer() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
