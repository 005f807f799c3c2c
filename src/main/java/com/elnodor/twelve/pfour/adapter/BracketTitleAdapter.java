/*
 * Binds each DataModel to an item_tab2 row, loading its image with Glide and showing its type,
 * with the title framed in brackets.
 */
package com.elnodor.twelve.pfour.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.entity.DataModel;

import java.util.List;

public class BracketTitleAdapter extends BaseQuickAdapter<DataModel, BaseViewHolder> {
    public BracketTitleAdapter(List<DataModel> data) {
        super(R.layout.item_tab2,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DataModel dataModel) {
        Glide.with(getContext()).load(dataModel.getImg()).placeholder(R.mipmap.ic_empty)
                .into((ImageView) baseViewHolder.findView(R.id.img));
        baseViewHolder.setText(R.id.title,"\u3010"+dataModel.getTitle()+"\u3011");
        baseViewHolder.setText(R.id.type,dataModel.getType());
    }
}
