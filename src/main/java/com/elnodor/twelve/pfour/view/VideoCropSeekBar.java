/*
 * Keeps a selected range of the video in milliseconds and maps it to and from pixels across the
 * padded width. setVideoUri and setCropMaxInterval both reset the right handle from the current
 * duration and longest span. In either order, calling both leaves the range at 0 to min(duration,
 * cropMaxInterval). Touches move the handle nearest the finger and keep the span within
 * cropMaxInterval.
 */
package com.elnodor.twelve.pfour.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop range of a video: two handles over a bar, positions in milliseconds.
 */
public class VideoCropSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Length of the whole video, in ms.
     */
    private long duration;
    /**
     * Longest range the handles may span, in ms.
     */
    private long cropMaxInterval;
    private long leftSlideMillis;
    private long rightSlideMillis;
    private boolean draggingLeft;

    public VideoCropSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getLeftSlideMillis() {
        return leftSlideMillis;
    }

    public long getRightSlideMillis() {
        return rightSlideMillis;
    }

    /**
     * Reads the video's length; the range starts as the whole video.
     */
    public void setVideoUri(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) {
                // If the length cannot be read, duration keeps its earlier value, which may be the
                // interval set by setCropMaxInterval.
                duration = Long.parseLong(value);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        leftSlideMillis = 0;
        rightSlideMillis = cropMaxInterval > 0 ? Math.min(duration, cropMaxInterval) : duration;
        invalidate();
    }

    public void setCropMaxInterval(long cropMaxInterval) {
        this.cropMaxInterval = cropMaxInterval;
        // Without a readable length the longest range stands for the whole video.
        if (duration <= 0) {
            duration = cropMaxInterval;
        }
        rightSlideMillis = Math.min(duration, leftSlideMillis + cropMaxInterval);
        invalidate();
    }

    private float toX(long ms) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: with a content width of 1000 px and a duration of 10000 ms, 2500 ms maps to 250
        // px past the left padding; a zero duration puts every position at the left padding.
        return getPaddingLeft() + (duration <= 0 ? 0 : width * ms / duration);
    }

    private long toMs(float x) {
        float width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        // An x outside the content is clamped, so dragging past either edge gives 0 or the full
        // duration; Math.max(1, ...) avoids dividing by zero before layout.
        float fraction = Math.max(0, Math.min(1, (x - getPaddingLeft()) / width));
        return (long) (fraction * duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() / 3f;
        float bottom = getHeight() * 2 / 3f;
        paint.setColor(Color.GRAY);
        canvas.drawRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), bottom, paint);
        float left = toX(leftSlideMillis);
        float right = toX(rightSlideMillis);
        paint.setColor(0xFF2196F3);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(Color.WHITE);
        // Each handle is a white bar one third of the height wide, centred on its edge of the
        // range and drawn full height over the blue middle third.
        float handle = getHeight() / 6f;
        canvas.drawRect(left - handle, 0, left + handle, getHeight(), paint);
        canvas.drawRect(right - handle, 0, right + handle, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        long ms = toMs(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle follows the finger.
                draggingLeft = Math.abs(ms - leftSlideMillis) < Math.abs(ms - rightSlideMillis);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (draggingLeft) {
                    // Example: right 8000, interval 5000 and the finger at 1000 give max(1000,
                    // 3000) = 3000, so left never passes right and the span never exceeds the
                    // interval.
                    leftSlideMillis = Math.max(Math.min(ms, rightSlideMillis), rightSlideMillis - cropMaxInterval);
                } else {
                    rightSlideMillis = Math.min(Math.max(ms, leftSlideMillis), leftSlideMillis + cropMaxInterval);
                }
                invalidate();
                break;
            default:
                break;
        }
        // Returning true for every action keeps the MOVE and UP events coming to this view.
        return true;
    }
}
