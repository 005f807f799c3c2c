// Part of the small working replacement of the videoeffect library: a colour filter, as an ffmpeg filter for export
// and as a colour matrix (android.graphics.ColorMatrix layout, may be null) for GlVideoView's preview.
package com.marvhong.videoeffect;

public class GlFilter {
    public final String ffmpegFilter;
    public final float[] colorMatrix;

    public GlFilter(String ffmpegFilter, float[] colorMatrix) {
        this.ffmpegFilter = ffmpegFilter;
        this.colorMatrix = colorMatrix;
    }
}
