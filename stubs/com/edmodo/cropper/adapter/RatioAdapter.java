// Small working replacement of the cropper's ratio list (not part of the served com.edmodo:cropper): a RecyclerView
// adapter of crop ratios, free first, that highlights and reports the tapped one.
package com.edmodo.cropper.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.model.RatioItem;

public class RatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnRatioClickListener {
        void onRatioClick(RatioItem ratio);
    }

    private final RatioItem[] ratios = {new RatioItem(0, 0), new RatioItem(1, 1), new RatioItem(3, 4),
            new RatioItem(4, 3), new RatioItem(9, 16), new RatioItem(16, 9)};
    private int selected = -1;
    private int selectedColor = Color.LTGRAY;
    private OnRatioClickListener listener;

    /** The highlighted position (-1 = none). */
    public void setSelectedPosition(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /** Background colour of the highlighted item. */
    public void setSelectedColor(int color) {
        selectedColor = color;
        notifyDataSetChanged();
    }

    public void setOnRatioClickListener(OnRatioClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                parent.getResources().getDisplayMetrics());
        text.setPadding(padding, padding / 2, padding, padding / 2);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(text) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        text.setText(ratios[position].toString());
        text.setBackgroundColor(position == selected ? selectedColor : Color.TRANSPARENT);
        text.setOnClickListener(v -> {
            int tapped = holder.getBindingAdapterPosition();
            if (tapped == RecyclerView.NO_POSITION) return;
            setSelectedPosition(tapped);
            if (listener != null) listener.onRatioClick(ratios[tapped]);
        });
    }

    @Override
    public int getItemCount() {
        return ratios.length;
    }
}
