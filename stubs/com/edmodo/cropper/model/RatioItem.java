// Small working replacement of a crop-ratio item of the cropper's ratio list (not part of the served
// com.edmodo:cropper): free, or a fixed width:height ratio.
package com.edmodo.cropper.model;

public class RatioItem {
    private final int x;
    private final int y;

    /** x = y = 0 means a free ratio. */
    public RatioItem(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** ratio width */
    public int getRatioX() {
        return x;
    }

    /** ratio height */
    public int getRatioY() {
        return y;
    }

    /** true when the ratio is fixed */
    public boolean isFixed() {
        return x > 0 && y > 0;
    }

    @Override
    public String toString() {
        return isFixed() ? x + ":" + y : "自由";
    }
}
