/*
 * Binds each auto-play label to the tv_title view of its row and marks the row selected when its
 * position matches SingleSelectAdapter's selectedPosition.
 */
package com.elnodor.twelve.pfour.activity

import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.adapter.SingleSelectAdapter

class AutoPlayAdapter(list: java.util.ArrayList<String>, layoutResId: Int, list1: MutableList<String>) :
    SingleSelectAdapter<String, BaseViewHolder>(layoutResId, list1) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<TextView>(R.id.tv_title).apply {
            text = item
            // The selected state is set on every bind, so a recycled row never keeps a stale
            // highlight.
            isSelected = selectedPosition == holder.adapterPosition
        }
    }
}
