// Small working replacement of the EpMedia picture overlay (callers name it b.b_2): a picture drawn over the video at
// x, y with the given size. The animation flag is kept but a still picture is always drawn.
package b;

public class b_2 {
    final String picturePath;
    final int x;
    final int y;
    final float width;
    final float height;

    public b_2(String picturePath, int x, int y, float width, float height, boolean animation) {
        this.picturePath = picturePath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
