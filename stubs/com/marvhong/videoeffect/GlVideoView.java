// Small working replacement of the videoeffect preview view (com.marvhong.videoeffect.GlVideoView): a TextureView
// that hands its SurfaceTexture to the OnSurfaceReadyListener (for a MediaPlayer) and previews the filter as a
// colour matrix.
package com.marvhong.videoeffect;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class GlVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private OnSurfaceReadyListener callback;

    public GlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /** Sets the callback; it runs at once if the surface already exists. */
    public void setOnSurfaceReadyListener(OnSurfaceReadyListener callback) {
        this.callback = callback;
        if (isAvailable()) callback.onSurfaceReady(getSurfaceTexture());
    }

    public void setFilter(GlFilter filter) {
        Paint paint = null;
        if (filter != null && filter.colorMatrix != null) {
            paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(filter.colorMatrix));
        }
        setLayerPaint(paint);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (callback != null) callback.onSurfaceReady(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
