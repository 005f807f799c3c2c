/*
 * Binds each MediaModel to an item row showing its name and duration. Every bind attaches new
 * delete, cast and rename listeners, because a recycled holder may now show a different item. The
 * adapter keeps the owning AudioTPActivity so those listeners can reach it.
 */
package com.elnodor.twelve.pfour.activity;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.entity.MediaModel;

public final class RecordListAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    final AudioTPActivity activity;

    RecordListAdapter(AudioTPActivity activity, int layoutResId) {
        // Passing null data starts the adapter with no items.
        super(layoutResId, null);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_time, item.getDuration());
        ((ImageView)holder.getView(R.id.iv_delete)).setOnClickListener(new DeleteClickListener(this, holder));
        ((ImageView)holder.getView(R.id.iv_tp)).setOnClickListener(new PlayClickListener(this, item));
        ((ImageView)holder.getView(R.id.iv_rename)).setOnClickListener(new RenameClickListener(this, item, holder));
    }
}
