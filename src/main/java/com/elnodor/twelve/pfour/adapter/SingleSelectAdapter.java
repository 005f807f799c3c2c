/*
 * Base for adapters where one row at a time is selected, tracked by index in selectedPosition;
 * subclasses read it in convert to draw the selected state.
 */
package com.elnodor.twelve.pfour.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SingleSelectAdapter<T, VH extends BaseViewHolder>
        extends BaseQuickAdapter<T, VH> {
    /**
     * Defaults to 0, so the first row counts as selected unless a subclass sets another value.
     */
    public int selectedPosition;

    public SingleSelectAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Moves the selection to the given position; returns false when nothing changed.
     */
    public boolean selectPosition(int position) {
        if (selectedPosition == position) {
            return false;
        }

        // Example: with 6 items, selectPosition(6) returns false; from 1, selectPosition(4)
        // redraws rows 1 and 4 and returns true.
        if (position > getItemCount() - 1) {
            return false;
        }

        int currentSelected = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(currentSelected);
        notifyItemChanged(selectedPosition);
        return true;
    }
}
