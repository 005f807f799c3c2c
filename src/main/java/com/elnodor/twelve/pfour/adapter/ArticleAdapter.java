/*
 * Binds each DataModel to an item_article row: Glide loads the image URL into the img view, and
 * the title and type strings fill their text views.
 */
package com.elnodor.twelve.pfour.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.entity.DataModel;

import java.util.List;

public class ArticleAdapter extends BaseQuickAdapter<DataModel, BaseViewHolder> {
    public ArticleAdapter(List<DataModel> data) {
        super(R.layout.item_article,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DataModel dataModel) {
        // Glide shows ic_empty until the image arrives; the cast means img must be an ImageView in
        // the layout.
        Glide.with(getContext()).load(dataModel.getImg()).placeholder(R.mipmap.ic_empty)
                .into((ImageView) baseViewHolder.findView(R.id.img));
        baseViewHolder.setText(R.id.title,dataModel.getTitle());
        baseViewHolder.setText(R.id.type,dataModel.getType());
    }
}
