package com.elnodor.twelve.pfour.activity;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elnodor.twelve.pfour.entity.MediaModel;
import com.elnodor.twelve.pfour.view.RenameDialog;

import kotlin.text.StringsKt;

/**
 * Opens the rename dialog, editing only the part before the extension.
 */
final class RenameClickListener implements View.OnClickListener {
    final RecordListAdapter adapter;
    final MediaModel model;
    final BaseViewHolder holder;
    RenameClickListener(RecordListAdapter adapter, MediaModel model, BaseViewHolder holder) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        String name = this.model.getName();
        // Needs at least one dot in the name. "song.mp3" gives "song" here and "mp3" below.
        final String first = (String) StringsKt.split(name, new String[]{"."}, false, 0).get(0);
        name = this.model.getName();
        final String second = (String) StringsKt.split(name, new String[]{"."}, false, 0).get(1);
        (new RenameDialog(AudioTPActivity.getPresenter(this.adapter.activity), first, new RenameConfirmListener(this, second))).show();
    }
}
