/*
 * Renders category tags as text rows and highlights only the row at the stored selected position,
 * with white text on the primary-dark background, drawing the other rows dark on transparent.
 * Callers move the highlight through setSelection.
 */
package com.melvelor.information.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.information.R
import com.melvelor.module.entity.infomation.FlagEntity

class InformationFlagAdapter(layoutResId: Int) : BaseQuickAdapter<FlagEntity, BaseViewHolder>(layoutResId) {
    /**
     * Starts at 0, so the first row is highlighted before any call to setSelection; a position
     * outside the list highlights no row.
     */
    private var selectPosition = 0


    override fun convert(holder: BaseViewHolder, item: FlagEntity) {
        val textView = holder.getView<TextView>(R.id.textView)
        textView.text = item.name
        if (selectPosition == holder.adapterPosition) {
            textView.setTextColor(ContextCompat.getColor(context, com.melvelor.module.R.color.white))
            textView.setBackgroundColor(ContextCompat.getColor(context, com.melvelor.common.R.color.colorPrimaryDark))
        } else {
            textView.setTextColor(ContextCompat.getColor(context, com.melvelor.common.R.color.dark_black))
            textView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        }
    }

    fun setSelection(position: Int) {
        selectPosition = position
        // Rebinds every row so the previously highlighted one also drops its colours.
        notifyDataSetChanged()
    }


}
