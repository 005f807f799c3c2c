/*
 * Binds each integer item into the iv_image view of its row as a drawable resource id, passing it
 * unchanged through setIconImage.
 */
package com.elnodor.twelve.pfour.activity

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elnodor.twelve.pfour.R

/**
 * 文件名: EditToolAdapter
 * 描述: 编辑工具
 */
class EditToolAdapter(list: java.util.ArrayList<Int>, layoutResId: Int, list1: MutableList<Int>) :
    com.chad.library.adapter.base.BaseQuickAdapter<Int, BaseViewHolder>(layoutResId, list1) {
    protected fun setIconImage(holder: BaseViewHolder, iconRes: Int) {
        holder.setImageResource(R.id.iv_image, iconRes)
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        setIconImage(holder, item)
    }
}
