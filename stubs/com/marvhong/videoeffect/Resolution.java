// Small working replacement of the videoeffect Resolution.
package com.marvhong.videoeffect;

public class Resolution {
    public final int width;
    public final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
