/*
 * Writes each string into the textView of the layout given to the constructor, one row per string,
 * so that layout must contain the id textView.
 */
package com.melvelor.module.doctor.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.doctor.R

/**
 * 一行一段文字：标签（item_tag、item_tag_green）或营业时间（item_text_view）。
 */
class TagOrTextAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.textView, item)
    }
}
