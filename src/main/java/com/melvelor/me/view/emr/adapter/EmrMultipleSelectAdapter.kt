/*
 * Renders each EmrListItemEntity as a row showing its name and a check icon: the filled icon when
 * its is_checked flag equals "1", the cover icon otherwise.
 */
package com.melvelor.me.view.emr.adapter

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.me.R
import com.melvelor.me.entity.EmrListItemEntity

class EmrMultipleSelectAdapter(layoutResId: Int) :
    BaseQuickAdapter<EmrListItemEntity, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: EmrListItemEntity) {
        // Only the exact string "1" counts as selected, so "0", null or any other value shows the
        // unselected icon.
        val isSelect = "1" == item.getIs_checked()
        holder.setText(R.id.tvName, item.name)
            .setImageDrawable(R.id.ivStatus, getCheckDrawable(isSelect))
    }

    private fun getCheckDrawable(isSelect: Boolean): Drawable? {
        return ContextCompat.getDrawable(context, getCheckDrawableResId(isSelect))
    }

    private fun getCheckDrawableResId(isSelect: Boolean): Int {
        return if (isSelect) {
            R.drawable.ic_done_fill
        } else {
            R.drawable.ic_done_cover
        }
    }
}
