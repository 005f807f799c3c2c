/*
 * Lists videos for compression, each row with a Glide thumbnail and its duration, and shows a
 * status label on one row only. updateProgress records which row and what progress value to show,
 * then refreshes the affected rows so convert redraws them; every other row hides its label.
 */
package com.elnodor.twelve.pfour.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.List;

public class CompressVideoAdapter
        extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    /**
     * -1 means no row shows a status label yet; only updateProgress changes it.
     */
    private int selectedPosition;
    /**
     * Progress for the row at selectedPosition, read only when that row binds.
     */
    private int progress;

    public CompressVideoAdapter(List<MediaModel> data) {
        super(R.layout.item_compress_vid, data);
        selectedPosition = -1;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 qiv2 = helper.getView(R.id.qiv2_item);
        Glide.with(getContext()).load(item.getPath()).into(qiv2);

        helper.setText(R.id.tv_item1, item.getDuration());
        // The index is found from the item itself and compared with the row chosen by
        // updateProgress.
        int position = getItemPosition(item);
        TextView tv2 = helper.getView(R.id.tv_item2);
        if (position == selectedPosition) {
            tv2.setVisibility(View.VISIBLE);

            // 100 means done, -100 means failed, anything else is the percentage
            String text;
            if (progress == 100) {
                text = "压缩完成~";
            } else if (progress == -100) {
                text = "压缩失败！";
            } else {
                text = "压缩中 " + progress + "%";
            }
            tv2.setText(text);
        } else {
            tv2.setVisibility(View.GONE);
        }
    }

    /**
     * Example: after updateProgress(2, 40), row 2 shows 40%; a later updateProgress(5, 0)
     * refreshes row 2, which now hides its label, and row 5, which shows 0%.
     */
    public void updateProgress(int position, int progress) {
        int previous = selectedPosition;
        this.selectedPosition = position;
        this.progress = progress;
        // The row that showed progress before hides its label.
        if (previous != -1 && previous != position) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
    }
}
