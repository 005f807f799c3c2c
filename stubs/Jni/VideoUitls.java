// Small working replacement of EpMedia's VideoUitls (the library's own spelling), its video utilities: a file's
// duration, read with Debian's ffprobe program.
package Jni;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class VideoUitls {
    /** Duration of the media file at path in microseconds, or 0 when ffprobe cannot read it. */
    public static long getDuration(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", path).redirectErrorStream(true).start();
            String line;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                line = reader.readLine();
                while (reader.readLine() != null) { }
            }
            if (process.waitFor() != 0 || line == null) return 0;
            return (long) (Double.parseDouble(line.trim()) * 1_000_000);
        } catch (Exception e) {
            return 0;
        }
    }
}
