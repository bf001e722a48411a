/*
 * An adapter binds SubjectEntity names into rows and highlights at most one row. setSelectPotion
 * stores the chosen position and redraws every row. convert compares each row's adapter position
 * with the stored one to choose white-on-primary or dark-on-white colors.
 */
package com.melvelor.module.widget.popupwindow

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.R
import com.melvelor.module.entity.filter.SubjectEntity

class SubjectAdapter(layoutResId: Int) : BaseQuickAdapter<SubjectEntity, BaseViewHolder>(layoutResId) {

    /**
     * The value -1 matches no adapter position, so no row is highlighted until setSelectPotion is
     * called.
     */
    private var selectionPosition = -1

    override fun convert(helper: BaseViewHolder, item: SubjectEntity) {
        val tvContent = helper.getView<TextView>(R.id.textView)

        tvContent.text = item.name

        if (selectionPosition == helper.adapterPosition) {
            tvContent.setTextColor(ContextCompat.getColor(context, R.color.white))
            tvContent.setBackgroundColor(ContextCompat.getColor(context, com.melvelor.common.R.color.colorPrimaryDark))
        } else {
            tvContent.setTextColor(ContextCompat.getColor(context, R.color.text_light_black))
            tvContent.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    fun setSelectPotion(position: Int) {
        this.selectionPosition = position
        // Rebinding every row clears the old highlight as well as drawing the new one.
        notifyDataSetChanged()
    }
}
