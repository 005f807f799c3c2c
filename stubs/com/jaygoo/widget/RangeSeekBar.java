// Small working replacement of the range bar (com.jaygoo.widget.RangeSeekBar): two thumbs on a track between min and
// max, kept at least minInterval apart; dragging moves the nearer thumb and reports the range to the listener, and
// setProgress reports it too (isFromUser = false).
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final SeekBar left = new SeekBar(this);
    private final SeekBar right = new SeekBar(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float min = 0;
    private float max = 100;
    private float minInterval = 0;
    private SeekBar dragged;
    private OnRangeChangedListener listener;

    /**
     * attrs goes only to View here, so rsb_min, rsb_max and the other rsb_ attributes set in XML
     * have no effect, whereas the library's RangeSeekBar reads them.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 10 * density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        right.value = max;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public SeekBar getLeftSeekBar() {
        return left;
    }

    public SeekBar getRightSeekBar() {
        return right;
    }

    public void setRange(float min, float max, float minInterval) {
        this.min = min;
        this.max = Math.max(min, max);
        this.minInterval = Math.min(Math.max(0, minInterval), this.max - min);
        setProgress(left.value, right.value);
    }

    public void setProgress(float leftValue, float rightValue) {
        left.value = clamp(leftValue, min, max - minInterval);
        right.value = clamp(rightValue, left.value + minInterval, max);
        changed(false);
    }

    private void changed(boolean fromUser) {
        invalidate();
        if (listener != null) listener.onRangeChanged(this, left.value, right.value, fromUser);
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    private float trackStart() {
        return getPaddingLeft() + radius;
    }

    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius);
    }

    private float xOf(float value) {
        return trackStart() + (max > min ? (value - min) / (max - min) : 0) * trackWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (radius * 2 + paint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - radius;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackStart(), y, trackStart() + trackWidth(), y, paint);
        paint.setColor(Color.rgb(0x2f, 0x9b, 0xff));
        canvas.drawLine(xOf(left.value), y, xOf(right.value), y, paint);
        for (SeekBar bar : new SeekBar[]{left, right}) {
            paint.setColor(Color.rgb(0x1e, 0x5b, 0xd8));
            canvas.drawCircle(xOf(bar.value), y, radius, paint);
            paint.setColor(Color.rgb(0x21, 0x21, 0x21));
            if (bar.indicatorText != null) canvas.drawText(bar.indicatorText, xOf(bar.value), y - radius * 1.5f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float value = min + (event.getX() - trackStart()) / trackWidth() * (max - min);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = Math.abs(event.getX() - xOf(left.value)) <= Math.abs(event.getX() - xOf(right.value))
                        ? left : right;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, dragged == left);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged == null) return false;
                if (dragged == left) left.value = clamp(value, min, right.value - minInterval);
                else right.value = clamp(value, left.value + minInterval, max);
                changed(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged == null) return false;
                if (listener != null) listener.onStopTrackingTouch(this, dragged == left);
                dragged = null;
                return true;
            default:
                return true;
        }
    }
}
