// Plain stand-in for the screen-capture library screen.record.lib: the answer of a recording.
// onSuccess gets the finished video file; onFail is called when recording could not start or be written.
package screen.record.lib.callback;

import java.io.File;

public abstract class MediaRecorderCallback {
    public void onSuccess(File file) {
    }

    public void onFail() {
    }
}
