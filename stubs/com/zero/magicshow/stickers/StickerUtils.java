// Small working replacement of the sticker helpers of com.zero.magicshow.stickers: addPictureSticker adds a picture
// sticker, addTextSticker a text sticker.
package com.zero.magicshow.stickers;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public final class StickerUtils {
    private StickerUtils() {
    }

    /** Adds the picture as a sticker, at most a third of the view's smaller side (or its own size if smaller). */
    public static void addPictureSticker(StickerView view, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableRes);
        if (drawable == null) {
            return;
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        int limit = Math.min(view.getWidth(), view.getHeight()) / 3;
        if (limit > 0 && Math.max(width, height) > limit) {
            float scale = (float) limit / Math.max(width, height);
            width = Math.max(1, Math.round(width * scale));
            height = Math.max(1, Math.round(height * scale));
        }
        view.addSticker(new StickerView.DrawableSticker(drawable.mutate(), width, height));
    }

    /** Adds the text as a sticker in the colour and typeface given, with alpha 0..1 on top of the colour's own. */
    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface, float alpha) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAlpha(Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha))));
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                view.getResources().getDisplayMetrics()));
        view.addSticker(new StickerView.TextSticker(text, paint));
    }
}
