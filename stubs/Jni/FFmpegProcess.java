// Part of the small working replacement of the video tools (EpMedia, RxFFmpeg, videoeffect): runs Debian's ffmpeg
// program with the given arguments and reports its progress. Blocks the calling thread; callers run it off the main
// thread.
package Jni;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpegProcess {
    public interface ProgressListener {
        /** fraction in 0..1 (0 when the duration is unknown); timeUs = output time written so far. */
        void onProgress(float fraction, long timeUs);
    }

    private final List<String> command = new ArrayList<>();
    private volatile Process process;
    private volatile boolean cancelled;

    /** args are ffmpeg's arguments; a leading "ffmpeg" is dropped. */
    public FFmpegProcess(List<String> args) {
        command.addAll(Arrays.asList("ffmpeg", "-y", "-hide_banner", "-nostdin", "-nostats", "-loglevel", "error",
                "-progress", "pipe:1"));
        command.addAll(!args.isEmpty() && "ffmpeg".equals(args.get(0)) ? args.subList(1, args.size()) : args);
    }

    /** Splits a command line at white space (paths must not contain spaces, as with the original tools). */
    public static List<String> split(String commandLine) {
        return Arrays.asList(commandLine.trim().split("\\s+"));
    }

    /** Duration of the first "-i" input in microseconds (0 when unknown). */
    public static long inputDurationUs(List<String> args) {
        int index = args.indexOf("-i");
        return index >= 0 && index + 1 < args.size() ? VideoUitls.getDuration(args.get(index + 1)) : 0;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Runs ffmpeg to the end. Returns null on success, otherwise the reason it failed. */
    public String run(long durationUs, ProgressListener listener) {
        ArrayDeque<String> lastErrors = new ArrayDeque<>();
        try {
            synchronized (this) {
                if (cancelled) return "cancelled";
                process = new ProcessBuilder(command).redirectErrorStream(true).start();
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("out_time_us=")) {
                        long timeUs = parseLong(line.substring("out_time_us=".length()));
                        float fraction = durationUs > 0 ? Math.min(1f, Math.max(0f, (float) timeUs / durationUs)) : 0f;
                        if (listener != null) listener.onProgress(fraction, timeUs);
                    } else if (!line.contains("=")) {
                        if (lastErrors.size() == 5) lastErrors.removeFirst();
                        lastErrors.addLast(line);
                    }
                }
            }
            int exit = process.waitFor();
            if (cancelled) return "cancelled";
            if (exit != 0) return "ffmpeg exited with " + exit + ": " + String.join("\n", lastErrors);
            return null;
        } catch (Exception e) {
            return cancelled ? "cancelled" : String.valueOf(e.getMessage());
        }
    }

    /** Stops ffmpeg; run() then returns "cancelled". */
    public synchronized void cancel() {
        cancelled = true;
        if (process != null) process.destroy();
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
