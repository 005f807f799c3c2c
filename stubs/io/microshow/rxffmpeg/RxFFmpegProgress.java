// Part of the small working replacement of RxFFmpeg (io.microshow.rxffmpeg): one progress report of a run.
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    /** 0..100 */
    public final int progress;
    /** output time written so far, microseconds */
    public final long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
