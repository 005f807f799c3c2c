// Small working replacement of the videoeffect surface callback (callers name it com.marvhong.videoeffect.d_2):
// GlVideoView hands its SurfaceTexture here once it can be drawn into.
package com.marvhong.videoeffect;

import android.graphics.SurfaceTexture;

public interface d_2 {
    void a(SurfaceTexture surface);
}
