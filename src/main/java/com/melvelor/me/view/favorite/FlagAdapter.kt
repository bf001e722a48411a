/*
 * Lists category names with exactly one selected row, shown as white text on colorPrimaryDark,
 * while other rows get dark text on a transparent background. setSelection stores the new position
 * and rebinds every row, which clears the old highlight.
 */
package com.melvelor.me.view.favorite

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.me.R
import com.melvelor.module.entity.infomation.FlagEntity

class FlagAdapter(layoutResId: Int) :
    BaseQuickAdapter<FlagEntity, BaseViewHolder>(layoutResId) {

    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private var selectPosition = 0

    override fun convert(holder: BaseViewHolder, item: FlagEntity) {
        val textView = holder.getView<TextView>(R.id.textView)
        textView.text = item.name

        if (selectPosition == holder.adapterPosition) {
            textView.setTextColor(ContextCompat.getColor(context, com.melvelor.module.R.color.white))
            textView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    com.melvelor.common.R.color.colorPrimaryDark
                )
            )
        } else {
            textView.setTextColor(ContextCompat.getColor(context, com.melvelor.common.R.color.dark_black))
            textView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        }

    }

    fun setSelection(position: Int) {
        selectPosition = position
        // A full refresh is used because only the new position is stored, not the previous one
        // that must lose its highlight.
        notifyDataSetChanged()
    }


}
