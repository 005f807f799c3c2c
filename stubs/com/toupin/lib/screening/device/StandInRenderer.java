// Plain stand-in for the TV (a DLNA media renderer), used by the casting replacement com.toupin.lib.screening.
// There is no TV here: this object only records what it was told (media, playing or paused, muted, position) so
// the app's code runs and tests can read it.
package com.toupin.lib.screening.device;

import android.os.SystemClock;

import org.fourthline.cling.support.model.PositionInfo;

public class StandInRenderer {
    private final String friendlyName;
    private String mediaUrl;
    private String mediaName;
    private int mediaType;
    private boolean playing;
    private boolean muted;
    private boolean stopped = true;
    private int castCount;
    private long playedMillis;
    private long playingSince;

    public StandInRenderer(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /** Takes new media and starts it from the beginning. */
    public void play(String mediaId, String mediaUrl, String mediaName, int mediaType) {
        this.mediaUrl = mediaUrl;
        this.mediaName = mediaName;
        this.mediaType = mediaType;
        castCount++;
        playedMillis = 0;
        stopped = false;
        playing = false;
        resume();
    }

    public void pause() {
        if (playing) {
            playedMillis += SystemClock.uptimeMillis() - playingSince;
            playing = false;
        }
    }

    public void resume() {
        if (!playing && !stopped) {
            playingSince = SystemClock.uptimeMillis();
            playing = true;
        }
    }

    public void stop() {
        pause();
        stopped = true;
        playedMillis = 0;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public PositionInfo positionInfo() {
        return new PositionInfo(mediaUrl, 0, getPositionSeconds());
    }

    public long getPositionSeconds() {
        long millis = playedMillis + (playing ? SystemClock.uptimeMillis() - playingSince : 0);
        return millis / 1000;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMediaName() {
        return mediaName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** How many media were cast to it so far. */
    public int getCastCount() {
        return castCount;
    }
}
