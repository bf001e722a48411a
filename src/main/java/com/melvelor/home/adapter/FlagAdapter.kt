/*
 * Shows flag names as text tabs and highlights one of them. The row whose adapter position equals
 * selectionPosition gets white text on the flag background colour, and every other row gets the
 * regular text colour on a transparent background. Selection starts at the first row and changes
 * only through setSelectionPosition.
 */
package com.melvelor.home.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.home.R
import com.melvelor.module.entity.infomation.FlagEntity

class FlagAdapter(layoutResId: Int) :
    BaseQuickAdapter<FlagEntity, BaseViewHolder>(layoutResId, null) {
    private var selectionPosition = 0
    override fun convert(holder: BaseViewHolder, item: FlagEntity) {
        val tmTv = holder.getView<TextView>(R.id.textView)
        tmTv.text = item.name
        if (selectionPosition == holder.adapterPosition) {
            tmTv.setTextColor(ContextCompat.getColor(context, com.melvelor.module.R.color.white))
            tmTv.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    com.melvelor.module.R.color.home_flag_bg_information_color
                )
            )
        } else {
            tmTv.setTextColor(ContextCompat.getColor(context, com.melvelor.module.R.color.home_text_information_color))
            tmTv.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        }
    }

    fun setSelectionPosition(position: Int) {
        this.selectionPosition = position
        // Rebinding every row makes the old tab lose its highlight and the new one gain it. An
        // index outside the list leaves no tab highlighted.
        notifyDataSetChanged()
    }

}
