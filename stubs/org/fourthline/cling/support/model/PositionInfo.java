// Small working replacement (part of the casting replacement) of Cling's org.fourthline.cling.support.model.PositionInfo:
// the playback position the TV reports for getPositionInfo (TPActivity logs it).
package org.fourthline.cling.support.model;

import java.util.Locale;

public class PositionInfo {
    private final String trackURI;
    private final long trackDurationSeconds;
    private final long trackElapsedSeconds;

    /**
     * Cling's PositionInfo takes the track and H:MM:SS time strings; this stub takes whole
     * seconds.
     */
    public PositionInfo(String trackURI, long trackDurationSeconds, long trackElapsedSeconds) {
        this.trackURI = trackURI;
        this.trackDurationSeconds = trackDurationSeconds;
        this.trackElapsedSeconds = trackElapsedSeconds;
    }

    public long getTrackDurationSeconds() {
        return trackDurationSeconds;
    }

    public long getTrackElapsedSeconds() {
        return trackElapsedSeconds;
    }

    private static String clock(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    public String toString() {
        return "(PositionInfo) " + trackURI + " " + clock(trackElapsedSeconds) + " / " + clock(trackDurationSeconds);
    }
}
