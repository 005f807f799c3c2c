// Small working replacement of the EpMedia video description (callers name it b.d_2): the source file and what to
// do with it (clip, crop, picture overlay); b.c_2 turns it into an ffmpeg run.
package b;

public class d_2 {
    final String path;
    float clipStart = -1;
    float clipLength;
    float[] crop;
    b_2 draw;

    public d_2(String path) {
        this.path = path;
    }

    /** Picture overlay. */
    public d_2 a(b_2 draw) {
        this.draw = draw;
        return this;
    }

    /** Clip: start and length in seconds. */
    public d_2 b(float start, float length) {
        clipStart = start;
        clipLength = length;
        return this;
    }

    /** Crop: width, height, x, y in video pixels. */
    public d_2 c(float width, float height, float x, float y) {
        crop = new float[]{width, height, x, y};
        return this;
    }
}
