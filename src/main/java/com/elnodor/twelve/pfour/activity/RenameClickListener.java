/*
 * Opens a RenameDialog for one row's recording with the name before the extension filled in. The
 * extension is set aside and passed to a RenameConfirmListener, which adds it back when the user
 * confirms.
 */
package com.elnodor.twelve.pfour.activity;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elnodor.twelve.pfour.entity.MediaModel;
import com.elnodor.twelve.pfour.view.RenameDialog;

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
        // Needs at least one dot in the name. The last one splits it: "song.live.mp3" gives
        // "song.live" here and "mp3" below.
        final String first = name.substring(0, name.lastIndexOf("."));
        name = this.model.getName();
        // Taking the text after the last dot leaves just the extension, without the dot.
        final String second = name.substring(name.lastIndexOf(".") + 1);
        (new RenameDialog(AudioTPActivity.getPresenter(this.adapter.activity), first, new RenameConfirmListener(this, second))).show();
    }
}
