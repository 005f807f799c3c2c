/*
 * Lays items out in a horizontal LinearLayoutManager whose LinearSnapHelper settles the nearest
 * item at the centre. It rescales every visible child after each layout and scroll pass. With loop
 * on, a fling that cannot move further in its direction jumps to the opposite end instead of
 * scrolling.
 */
package com.elnodor.twelve.pfour.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal cover flow: the centred item is full size, the others smaller (and greyed when
 * asked); with loop on, a fling past either end continues at the other end.
 */
public class RecyclerCoverFlow extends RecyclerView {
    private boolean loop;
    private boolean greyItem;

    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    /**
     * Loop can only be switched on; nothing here turns it off again.
     */
    public void setLoop() {
        loop = true;
    }

    public void setGreyItem(boolean greyItem) {
        this.greyItem = greyItem;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (loop && getAdapter() != null && getAdapter().getItemCount() > 0) {
            // A positive velocityX at the right end, where canScrollHorizontally(1) is false,
            // jumps to item 0; returning true consumes the fling.
            if (velocityX > 0 && !canScrollHorizontally(1)) {
                scrollToPosition(0);
                return true;
            }
            if (velocityX < 0 && !canScrollHorizontally(-1)) {
                scrollToPosition(getAdapter().getItemCount() - 1);
                return true;
            }
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateChildren();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        updateChildren();
    }

    /**
     * Scales each item by its distance from the centre: 1 at the centre, 0.8 half a width away.
     */
    private void updateChildren() {
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            // Example: width 1000 gives centre 500, and a child centred at 750 is 250 px off, so
            // fraction 0.5, scale 0.9 and, when greyed, alpha 0.75. Math.max(1, ...) avoids
            // dividing by zero at width 0. Math.min caps items past half a width at scale 0.8.
            float fraction = Math.min(1f, Math.abs(childCenter - center) / Math.max(1f, center));
            float scale = 1f - 0.2f * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(greyItem ? 1f - 0.5f * fraction : 1f);
        }
    }
}
