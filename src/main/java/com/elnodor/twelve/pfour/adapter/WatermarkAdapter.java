/*
 * Shows the watermark images from ColorUtils.getWatermarks() in item_watermark rows; convert
 * passes each Integer item to setImageResource as a drawable resource id.
 */
package com.elnodor.twelve.pfour.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.util.ColorUtils;

public class WatermarkAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public WatermarkAdapter() {
        super(R.layout.item_watermark, ColorUtils.getWatermarks());
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }
}
