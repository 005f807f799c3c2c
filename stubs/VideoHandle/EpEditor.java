// Small working replacement of EpMedia's EpEditor: hands the work to Debian's ffmpeg program on a background
// thread and reports progress, success and failure to the OnEditorListener on that thread.
package VideoHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import Jni.FFmpegProcess;
import Jni.VideoUitls;

public class EpEditor {
    /** Where the output goes. */
    public static class OutputOption {
        final String path;

        public OutputOption(String path) {
            this.path = path;
        }
    }

    /** Runs the clip, crop and overlay of video into output. */
    public static void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        List<String> args = new ArrayList<>();
        long durationUs;
        if (video.clipStart >= 0) {
            args.addAll(Arrays.asList("-ss", number(video.clipStart), "-t", number(video.clipLength)));
            durationUs = (long) (video.clipLength * 1_000_000);
        } else {
            durationUs = VideoUitls.getDuration(video.path);
        }
        args.addAll(Arrays.asList("-i", video.path));
        String crop = null;
        if (video.crop != null) {
            // The encoder needs even sizes.
            crop = String.format(Locale.US, "crop=%d:%d:%d:%d", even(video.crop[0]), even(video.crop[1]),
                    Math.round(video.crop[2]), Math.round(video.crop[3]));
        }
        if (video.draw != null) {
            EpDraw draw = video.draw;
            args.addAll(Arrays.asList("-i", draw.picturePath, "-filter_complex",
                    "[0:v]" + (crop != null ? crop : "null") + "[base];[1:v]scale=" + Math.round(draw.width) + ":"
                            + Math.round(draw.height) + "[pic];[base][pic]overlay=" + draw.x + ":" + draw.y + "[out]",
                    "-map", "[out]", "-map", "0:a?"));
        } else if (crop != null) {
            args.addAll(Arrays.asList("-vf", crop));
        }
        args.addAll(Arrays.asList("-pix_fmt", "yuv420p", "-preset", "veryfast", output.path));
        run(args, durationUs, listener);
    }

    /** Runs an ffmpeg command line (without or with the leading "ffmpeg"); durationUs drives the progress. */
    public static void execCmd(String command, long durationUs, OnEditorListener listener) {
        run(FFmpegProcess.split(command), durationUs, listener);
    }

    private static void run(List<String> args, long durationUs, OnEditorListener listener) {
        new Thread(() -> {
            String error = new FFmpegProcess(args).run(durationUs, (fraction, timeUs) -> listener.onProgress(fraction));
            if (error == null) {
                listener.onProgress(1f);
                listener.onSuccess();
            } else {
                System.out.println("ffmpeg failed: " + error);
                listener.onFailure();
            }
        }, "ffmpeg-editor").start();
    }

    private static String number(float value) {
        return String.format(Locale.US, "%.3f", value);
    }

    private static int even(float value) {
        return (int) value / 2 * 2;
    }
}
