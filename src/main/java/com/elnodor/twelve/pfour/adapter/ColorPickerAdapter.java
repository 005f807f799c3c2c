/*
 * Shows the colours from ColorUtils.getColors() as rounded swatches, with single selection
 * inherited from SingleSelectAdapter; every swatch is outlined in its own colour, and only the one
 * at selectedPosition is filled.
 */
package com.elnodor.twelve.pfour.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.util.ColorUtils;

public class ColorPickerAdapter extends SingleSelectAdapter<Integer, BaseViewHolder> {
    public ColorPickerAdapter() {
        super(R.layout.item_color, ColorUtils.getColors());
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        View view = helper.getView(R.id.iv_item);
        // mutate() gives this view its own drawable state, so setting stroke, radius and fill here
        // does not change other swatches that share the same background resource.
        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
        drawable.setStroke(SizeUtils.dp2px(1.0F), item);
        drawable.setCornerRadius(SizeUtils.dp2px(15.0F));

        // only the selected color is filled, the others show just the outline
        boolean isSelected = getItemPosition(item) == selectedPosition;
        // The index comes from looking the colour up in the data, not from the holder, and is
        // compared with the selection index set by selectPosition.
        drawable.setColor(isSelected ? item : Color.TRANSPARENT);
    }
}
