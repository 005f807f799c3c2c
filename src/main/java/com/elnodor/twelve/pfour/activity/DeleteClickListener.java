package com.elnodor.twelve.pfour.activity;

import android.view.View;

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
        // Reads the position at click time, since inserts and removals shift rows after binding.
        recordAdapter.removeAt(this.holder.getAdapterPosition());
    }
}
