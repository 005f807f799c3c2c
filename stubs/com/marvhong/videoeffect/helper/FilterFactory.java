// Small working replacement of the videoeffect filter factory: FilterModel type -> colour filter. Types: 0 none,
// 1 grayscale, 2 sepia, 3 invert, 4 warm, 5 cool, 6 vivid; any other value is "none".
package com.marvhong.videoeffect.helper;

import android.graphics.ColorMatrix;

import com.marvhong.videoeffect.GlFilter;

public class FilterFactory {
    public static GlFilter getFilter(int type) {
        switch (type) {
            case 1:
                return new GlFilter("hue=s=0", saturation(0f));
            case 2:
                return new GlFilter("colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131",
                        new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0,
                                0, 0, 0, 1, 0});
            case 3:
                return new GlFilter("negate",
                        new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
            case 4:
                return new GlFilter("colorchannelmixer=rr=1.15:bb=0.85", scale(1.15f, 1f, 0.85f));
            case 5:
                return new GlFilter("colorchannelmixer=rr=0.85:bb=1.15", scale(0.85f, 1f, 1.15f));
            case 6:
                return new GlFilter("eq=saturation=1.8", saturation(1.8f));
            default:
                return new GlFilter("null", null);
        }
    }

    private static float[] saturation(float value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value);
        return matrix.getArray();
    }

    private static float[] scale(float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(red, green, blue, 1f);
        return matrix.getArray();
    }
}
