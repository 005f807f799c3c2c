/*
 * Applies a confirmed new name to the row's model and refreshes that row.
 */
package com.elnodor.twelve.pfour.activity;

import com.elnodor.twelve.pfour.view.RenameDialog;

final class RenameConfirmListener implements RenameDialog.OnClickBottomListener {
    final RenameClickListener listener;
    final String suffix;

    RenameConfirmListener(RenameClickListener listener, String suffix) {
        this.listener = listener;
        this.suffix = suffix;
    }

    @Override
    public final void onPositiveClick(String it) {
        RenameClickListener clickListener = this.listener;
        // The extension comes back after the typed base name: "take2" with "mp3" gives
        // "take2.mp3".
        clickListener.model.setName(it + "." + this.suffix);
        clickListener = this.listener;
        // The position is read at confirm time, because rows may have moved since binding.
        clickListener.adapter.setData(clickListener.holder.getAdapterPosition(), this.listener.model);
    }
}
