// Small working replacement of the videoeffect Resolution (callers name it com.marvhong.videoeffect.g_2).
package com.marvhong.videoeffect;

public class g_2 {
    public final int width;
    public final int height;

    public g_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
