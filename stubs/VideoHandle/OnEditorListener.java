// Small working replacement of EpMedia's OnEditorListener, the editor's listener. Called on a background thread.
package VideoHandle;

public interface OnEditorListener {
    /** The work failed (the output may be partial). */
    void onFailure();

    /** The output file is written. */
    void onSuccess();

    /** progress in 0..1. */
    void onProgress(float progress);
}
