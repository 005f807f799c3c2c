// Small working replacement of EpMedia's EpVideo: the source file and what to do with it (clip, crop, picture
// overlay); EpEditor turns it into an ffmpeg run.
package VideoHandle;

public class EpVideo {
    final String path;
    float clipStart = -1;
    float clipLength;
    float[] crop;
    EpDraw draw;

    public EpVideo(String path) {
        this.path = path;
    }

    /** Picture overlay. */
    public EpVideo addDraw(EpDraw draw) {
        this.draw = draw;
        return this;
    }

    /** Clip: start and length in seconds. */
    public EpVideo clip(float start, float length) {
        clipStart = start;
        clipLength = length;
        return this;
    }

    /** Crop: width, height, x, y in video pixels. */
    public EpVideo crop(float width, float height, float x, float y) {
        crop = new float[]{width, height, x, y};
        return this;
    }
}
