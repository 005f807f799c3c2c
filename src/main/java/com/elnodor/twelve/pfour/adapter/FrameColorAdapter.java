/*
 * Shows frame colour swatches and remembers the chosen colour by value rather than by position;
 * the chosen swatch is drawn at 28dp and the rest at 24dp. selectColorAt changes the choice and
 * redraws the old and new rows.
 */
package com.elnodor.twelve.pfour.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elnodor.twelve.pfour.R;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class FrameColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private int selectedColor;

    public FrameColorAdapter(List<Integer> data) {
        super(R.layout.item_frame_color, data);
        // Black starts as the choice, so whichever swatch holds Color.BLACK is drawn large at
        // first.
        selectedColor = Color.BLACK;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        View view = helper.getView(R.id.v_item);
        view.setBackgroundColor(item);

        // the selected color is drawn slightly larger
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) view.getLayoutParams();
        int size = selectedColor == item ? 28 : 24;
        // The cast above needs the swatch's parent to be a FrameLayout; width and height get the
        // same size, so the swatch stays square.
        lp.width = lp.height = QMUIDisplayHelper.dp2px(getContext(), size);
        view.setLayoutParams(lp);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void selectColorAt(int position) {
        // The old row is found by searching the data for the stored colour before that colour is
        // replaced.
        int current = getItemPosition(selectedColor);

        Integer item = getItem(position);
        selectedColor = item;

        notifyItemChanged(current);
        notifyItemChanged(position);
    }
}
