// Small working replacement (part of the casting replacement, library com.toupin.lib.screening): what is to be cast.
// The type is the caller's own number (TPActivity: 1 picture, 2 video, 3 audio).
package com.toupin.lib.screening.model;

public class MediaInfo {
    private String mediaId;
    private String mediaUrl;
    private String mediaName;
    private int mediaType;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
