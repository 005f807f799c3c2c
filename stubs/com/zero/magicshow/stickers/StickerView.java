// Small working replacement of the sticker layer of com.zero.magicshow.stickers: a transparent view that holds
// picture and text stickers, lets a finger drag them (unless locked) and draws them into a bitmap of its own size.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    /** One sticker: its place (left, top) and how it draws itself there. */
    abstract static class Sticker {
        float left;
        float top;

        abstract float width();

        abstract float height();

        abstract void draw(Canvas canvas);

        boolean contains(float x, float y) {
            return x >= left && x <= left + width() && y >= top && y <= top + height();
        }
    }

    static class DrawableSticker extends Sticker {
        private final Drawable drawable;
        private final int width;
        private final int height;

        DrawableSticker(Drawable drawable, int width, int height) {
            this.drawable = drawable;
            this.width = width;
            this.height = height;
        }

        @Override
        float width() {
            return width;
        }

        @Override
        float height() {
            return height;
        }

        @Override
        void draw(Canvas canvas) {
            drawable.setBounds((int) left, (int) top, (int) left + width, (int) top + height);
            drawable.draw(canvas);
        }
    }

    static class TextSticker extends Sticker {
        private final String text;
        private final Paint paint;

        TextSticker(String text, Paint paint) {
            this.text = text;
            this.paint = paint;
        }

        @Override
        float width() {
            return paint.measureText(text);
        }

        @Override
        float height() {
            return paint.getFontSpacing();
        }

        @Override
        void draw(Canvas canvas) {
            canvas.drawText(text, left, top - paint.ascent(), paint);
        }
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private boolean locked;
    private Sticker dragged;
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a sticker in the middle of the view, on top of the others. */
    void addSticker(Sticker sticker) {
        sticker.left = Math.max(0, (getWidth() - sticker.width()) / 2);
        sticker.top = Math.max(0, (getHeight() - sticker.height()) / 2);
        stickers.add(sticker);
        invalidate();
    }

    /** True while there is no sticker. */
    public boolean isEmpty() {
        return stickers.isEmpty();
    }

    /** Removes every sticker. */
    public void removeAllStickers() {
        stickers.clear();
        dragged = null;
        invalidate();
    }

    /** The stickers drawn on a transparent bitmap the size of this view. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(bitmap));
        return bitmap;
    }

    /** A locked view ignores touches, so stickers stay where they are. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        dragged = null;
    }

    private void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStickers(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // The topmost sticker under the finger is dragged and comes to the front.
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        dragged = stickers.remove(i);
                        stickers.add(dragged);
                        break;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                return dragged != null;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.left += event.getX() - lastX;
                    dragged.top += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return dragged != null;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragged != null;
                dragged = null;
                return wasDragging;
            default:
                return false;
        }
    }
}
