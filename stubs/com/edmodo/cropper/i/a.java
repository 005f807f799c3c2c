// Small working replacement of a crop-ratio item of the cropper's ratio list (callers name it
// com.edmodo.cropper.i.a; not part of the served com.edmodo:cropper): free, or a fixed width:height ratio.
package com.edmodo.cropper.i;

public class a {
    private final int x;
    private final int y;

    /** x = y = 0 means a free ratio. */
    public a(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** ratio width */
    public int a() {
        return x;
    }

    /** ratio height */
    public int b() {
        return y;
    }

    /** true when the ratio is fixed */
    public boolean e() {
        return x > 0 && y > 0;
    }

    @Override
    public String toString() {
        return e() ? x + ":" + y : "自由";
    }
}
