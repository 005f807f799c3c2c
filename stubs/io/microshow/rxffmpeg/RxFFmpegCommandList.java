// Small working replacement of RxFFmpeg's command builder (io.microshow.rxffmpeg): collects ffmpeg arguments.
package io.microshow.rxffmpeg;

import java.util.ArrayList;
import java.util.List;

public class RxFFmpegCommandList {
    /**
     * RxFFmpeg's own list starts with "ffmpeg" and "-y"; this one starts empty.
     */
    private final List<String> args = new ArrayList<>();

    public RxFFmpegCommandList append(String arg) {
        args.add(arg);
        return this;
    }

    /** The arguments for ffmpeg (without the program name). */
    public String[] build() {
        return args.toArray(new String[0]);
    }
}
