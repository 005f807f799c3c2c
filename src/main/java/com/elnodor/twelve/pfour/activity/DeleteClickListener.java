package com.elnodor.twelve.pfour.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Removes the row whose delete button was tapped.
 */
final class DeleteClickListener implements View.OnClickListener {
    final RecordListAdapter adapter;
    final BaseViewHolder holder;

    DeleteClickListener(RecordListAdapter adapter, BaseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        RecordListAdapter recordAdapter = this.adapter;
        // Reads the position at click time, since inserts and removals shift rows after binding. A
        // row already removed, e.g. by a second quick tap, has no position and is left alone.
        int position = this.holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            recordAdapter.removeAt(position);
        }
    }
}
