/*
 * Prints a one-line metadata summary to standard output and returns nothing; an unreadable file
 * gives an error line instead of an exception.
 */
package com.elnodor.twelve.pfour.entity.event;

import android.media.MediaMetadataRetriever;

/**
 * Reads the basic facts of a video file (length, width and height, bit rate) and prints them.
 */
public class RxFFmpegMediaInfo {
    private final String path;

    public RxFFmpegMediaInfo(String path) {
        this.path = path;
    }

    public void print() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // extractMetadata returns null for a missing key, which prints as the word null.
            System.out.println("mediaInfo: " + path
                    + " duration=" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    + " width=" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    + " height=" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    + " bitrate=" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (RuntimeException e) {
            // setDataSource throws a RuntimeException such as IllegalArgumentException for a bad
            // path; the message is printed and the method returns normally.
            System.out.println("mediaInfo: " + path + " unreadable: " + e.getMessage());
        } finally {
            try {
                // Released in finally so the retriever is freed on both paths; any error from
                // release is dropped.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
