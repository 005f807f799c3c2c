// Small working replacement of EpMedia's EpDraw, the picture overlay: a picture drawn over the video at
// x, y with the given size. The animation flag is kept but a still picture is always drawn.
package VideoHandle;

public class EpDraw {
    final String picturePath;
    final int x;
    final int y;
    final float width;
    final float height;

    /**
     * The animation argument is not stored, so a GIF is overlaid as a still picture here, unlike
     * EpMedia, where true makes the overlay animate.
     */
    public EpDraw(String picturePath, int x, int y, float width, float height, boolean animation) {
        this.picturePath = picturePath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
