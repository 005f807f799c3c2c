// Small working replacement of the paint layer of the image editor com.xinlan.imageeditlibrary (PaintView):
// a transparent view that draws the finger's path in the pen colour and width, or, with the eraser on, clears what
// was drawn along the path with the eraser width.
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PaintView extends View {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap layer;
    private Canvas layerCanvas;
    private int color = Color.BLACK;
    private float paintWidth = 10f;
    private float eraserWidth = 40f;
    private boolean eraser;
    private boolean stroking;
    private float lastX;
    private float lastY;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    /** True while the eraser is on. */
    public boolean isEraser() {
        return eraser;
    }

    public float getPaintWidth() {
        return paintWidth;
    }

    public void setPaintWidth(float paintWidth) {
        this.paintWidth = paintWidth;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    public void setEraserWidth(float eraserWidth) {
        this.eraserWidth = eraserWidth;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        // Keeps what was drawn when the view is resized.
        Bitmap old = layer;
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        if (old != null) {
            layerCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
        // A pen stroke is shown here while the finger is down and goes into the layer when it lifts.
        if (stroking && !eraser) {
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layerCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (eraser) {
                    strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    strokePaint.setStrokeWidth(eraserWidth);
                } else {
                    strokePaint.setXfermode(null);
                    strokePaint.setColor(color);
                    strokePaint.setStrokeWidth(paintWidth);
                }
                path.reset();
                path.moveTo(x, y);
                // A tap leaves a dot.
                path.lineTo(x + 0.1f, y + 0.1f);
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(x, y);
                break;
            default:
                return true;
        }
        stroking = event.getActionMasked() != MotionEvent.ACTION_UP && event.getActionMasked() != MotionEvent.ACTION_CANCEL;
        // The eraser clears the layer at once (clearing twice changes nothing); a pen stroke is drawn once, at the end.
        if (eraser || !stroking) {
            layerCanvas.drawPath(path, strokePaint);
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
