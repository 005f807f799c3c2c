/*
 * Picks a power-of-two inSampleSize from the picture's stored size, and BitmapFactory then decodes
 * at that reduced scale.
 */
package com.elnodor.twelve.pfour.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture file at a reduced size, so large photos do not exhaust memory.
 */
public class BitmapLoader {
    /**
     * Longest side, in px, that a decoded picture keeps at most (within a factor of 2).
     */
    private static final int MAX_SIDE = 1080;

    public static Bitmap loadBitmap(String path) {
        int[] size = ImageUtils.getImageSize(path);
        int sampleSize = 1;
        // Doubles while halving once more would still leave the longest side at least MAX_SIDE.
        // Example: 4000x3000 gives sampleSize 2, since 4000/4 = 1000 < 1080, so the result is
        // about 2000x1500. A 2100 px side stays at 1.
        while (Math.max(size[0], size[1]) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // decodeFile returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }
}
