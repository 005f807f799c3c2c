/*
 * Shows filters as icon-and-title rows with a mark image visible only on the selected one, using
 * the single selection of SingleSelectAdapter.
 */
package com.elnodor.twelve.pfour.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.entity.FilterModel;

import java.util.List;

public class FilterAdapter extends SingleSelectAdapter<FilterModel, BaseViewHolder> {
    public FilterAdapter(List<FilterModel> data) {
        super(R.layout.item_filter, data);
        // The first filter starts selected, so its mark shows before any tap.
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterModel item) {
        helper.setImageResource(R.id.iv_item1, item.getIcon());
        helper.setText(R.id.tv_item, item.getTitle());
        helper.setVisible(R.id.iv_item2, selectedPosition == getItemPosition(item));
    }
}
