/*
 * Lists large files with name, size and a tick button per row, and keeps the ticked files in
 * selectedItems. Tapping a row opens a bottom sheet with the file's name and path; tapping the
 * tick toggles that file and tells SelectListener whether every row is now ticked. selectAll
 * replaces the whole selection and redraws all rows.
 */
package com.elnodor.twelve.pfour.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.entity.LargeFileModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import java.util.ArrayList;
import java.util.List;

public class LargeFileAdapter
        extends BaseQuickAdapter<LargeFileModel, BaseViewHolder>
        implements OnItemClickListener {
    /**
     * Files currently ticked; convert reads it to pick the dagou or budagou image, so rows must be
     * redrawn when it changes outside the tick handler.
     */
    private final ArrayList<LargeFileModel> selectedItems;
    private SelectListener listener;

    public LargeFileAdapter(List<LargeFileModel> data) {
        super(R.layout.item_large_file, data);
        selectedItems = new ArrayList<>();

        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        LargeFileModel item = getItem(position);

        BottomSheetDialog dialog =
                new BottomSheetDialog(getContext(),
                        R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_large_file);
        TextView tvName = dialog.findViewById(R.id.tv_name);
        // findViewById on the dialog can return null, so each lookup is guarded before use.
        if (tvName != null) {
            tvName.setText(item.getName());
        }
        TextView tvPath = dialog.findViewById(R.id.tv_path);
        if (tvPath != null) {
            tvPath.setText("路径：\n");
            tvPath.append(item.getPath());
        }
        TextView tvKnow = dialog.findViewById(R.id.tv_know);
        if (tvKnow != null) {
            tvKnow.setOnClickListener(v -> dialog.dismiss());
        }
        dialog.show();
    }

    @Override
    protected void convert(BaseViewHolder helper, LargeFileModel item) {
        helper.setText(R.id.tv_item1, item.getName());
        helper.setText(R.id.tv_item2, item.getSize());

        QMUIAlphaImageButton qib = helper.getView(R.id.qib_item);
        qib.setImageResource(selectedItems.contains(item) ?
                R.mipmap.dagou : R.mipmap.budagou);
        // A new listener is set on every bind and captures this row's item, so a recycled button
        // always toggles the item it currently shows.
        qib.setOnClickListener(v -> {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
                qib.setImageResource(R.mipmap.budagou);
                if (listener == null) return;
            } else {
                selectedItems.add(item);
                qib.setImageResource(R.mipmap.dagou);
                if (listener == null) return;
                // After an add, this reports true only when the ticked count equals
                // getItemCount(); e.g. ticking the last of 4 files reports true, while any removal
                // reports false.
                listener.onSelectChanged(selectedItems.size() ==
                        getItemCount());
                return;
            }
            listener.onSelectChanged(false);
        });
    }

    public void selectAll(boolean isSelect) {
        selectedItems.clear();
        if (isSelect) {
            selectedItems.addAll(getData());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits by a caller change which rows
     * show as ticked at the next bind.
     */
    public ArrayList<LargeFileModel> getSelectedItems() {
        return selectedItems;
    }

    public LargeFileAdapter setSelectListener(
            SelectListener listener) {
        this.listener = listener;
        // Returns this so the call can be chained after the constructor.
        return this;
    }

    public interface SelectListener {
        void onSelectChanged(boolean isSelectAll);
    }
}
