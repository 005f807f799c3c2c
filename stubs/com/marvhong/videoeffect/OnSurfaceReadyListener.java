// Small working replacement of the videoeffect surface callback: GlVideoView hands its SurfaceTexture here once it
// can be drawn into.
package com.marvhong.videoeffect;

import android.graphics.SurfaceTexture;

public interface OnSurfaceReadyListener {
    void onSurfaceReady(SurfaceTexture surface);
}
