/*
 * Lets the user pick media items up to maxCount, showing each as a thumbnail with a check box and,
 * for any flag but 0, a duration label. Row taps go to onItemClick, which toggles the item in
 * selectedItems, swaps the pick when maxCount is 1, or refuses the add and calls onLimitExceeded
 * when the list is full. convert draws each row from selectedItems, so every change there is
 * followed by notifyItemChanged on the rows involved.
 */
package com.elnodor.twelve.pfour.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter
        extends BaseQuickAdapter<MediaModel, BaseViewHolder>
        implements OnItemClickListener {
    /**
     * Picked items in the order they were picked; contains and remove depend on MediaModel
     * equality.
     */
    private final ArrayList<MediaModel> selectedItems;
    private final int maxCount;

    private MediaPickerListener listener;

    public MediaPickerAdapter(List<MediaModel> data, int maxCount) {
        super(R.layout.item_picker_media, data);

        selectedItems = new ArrayList<>();

        setOnItemClickListener(this);

        this.maxCount = maxCount;
    }

    public MediaPickerAdapter(List<MediaModel> data, int maxCount,
                              ArrayList<MediaModel> selectedItems) {
        super(R.layout.item_picker_media, data);

        this.selectedItems = new ArrayList<>();

        setOnItemClickListener(this);

        this.maxCount = maxCount;

        this.selectedItems.clear();
        // The caller's earlier selection is copied into a fresh list, so later picks leave the
        // list passed in unchanged.
        this.selectedItems.addAll(selectedItems);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 qiv2 = helper.getView(R.id.qiv2_item);
        // Items with flag 1 get the fixed icon_audio drawable centred; all others have their path
        // loaded by Glide and cropped to fill.
        if (item.getFlag() == 1) {
            qiv2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            qiv2.setImageResource(R.drawable.icon_audio);
        } else {
            qiv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item.getPath())
                    .into(qiv2);
        }

        CheckBox checkBox = helper.getView(R.id.cb_item);
        checkBox.clearFocus();
        checkBox.setChecked(selectedItems.contains(item));

        TextView tv = helper.getView(R.id.tv_item);
        if (item.getFlag() == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.getDuration());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel item = getItem(position);
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
            notifyItemChanged(position);
            if (listener == null) return;
        } else {
            // in single-choice mode a new pick replaces the previous one
            if (maxCount == 1 && selectedItems.size() == maxCount) {
                // The old pick's row is looked up before clearing, so that row can be redrawn
                // unchecked.
                int index = getItemPosition(selectedItems.get(0));
                selectedItems.clear();
                notifyItemChanged(index);

                selectedItems.add(item);
                notifyItemChanged(position);
                if (listener == null) return;
            } else {
                // Example: with maxCount 3 and three picks, a fourth tap only calls
                // onLimitExceeded and returns, so onCountChanged is not called and the count stays
                // 3.
                if (selectedItems.size() == maxCount) {
                    if (listener != null) {
                        listener.onLimitExceeded();
                    }
                    return;
                }
                selectedItems.add(item);
                notifyItemChanged(position);
                if (listener == null) return;
            }
        }
        // Reached after every change while a listener is set, reporting the new number of picks.
        listener.onCountChanged(selectedItems.size());
    }

    /**
     * Returns the adapter's own list rather than a copy.
     */
    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }

    public void setListener(MediaPickerListener listener) {
        this.listener = listener;
    }

    public interface MediaPickerListener {
        void onLimitExceeded();

        void onCountChanged(int count);
    }
}
