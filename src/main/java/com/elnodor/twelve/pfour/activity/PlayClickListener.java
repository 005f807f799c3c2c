/*
 * Handles a row's cast button by passing that row's MediaModel, fixed when the row was bound, to
 * AudioTPActivity.startTP, which starts TPActivity with it.
 */
package com.elnodor.twelve.pfour.activity;

import android.view.View;

import com.elnodor.twelve.pfour.entity.MediaModel;

final class PlayClickListener implements View.OnClickListener {
    final RecordListAdapter adapter;
    final MediaModel model;

    PlayClickListener(RecordListAdapter adapter, MediaModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public final void onClick(View it) {
        AudioTPActivity.startTP(this.adapter.activity, this.model);
    }
}
