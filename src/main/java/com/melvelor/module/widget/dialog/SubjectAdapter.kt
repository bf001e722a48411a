/*
 * Renders a list of SubjectEntity names. The row whose id equals selectId gets the primary
 * half-shape background, and every other row is painted white.
 */
package com.melvelor.module.widget.dialog

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.R
import com.melvelor.module.entity.filter.SubjectEntity

class SubjectAdapter(layoutResId: Int = R.layout.item_text_view2) : BaseQuickAdapter<SubjectEntity, BaseViewHolder>(layoutResId) {

    var selectId: String? = null
    set(value) {
        // Assigning selectId rebinds every visible row, so the old highlight is cleared and the
        // new one is drawn.
        field = value
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: SubjectEntity){
            holder.getView<TextView>(R.id.textView).apply {
                text = item.name
                // Both branches set a background, so a recycled view never keeps a previous
                // highlight. A null selectId matches items whose id is null.
                if (selectId == item.id) {
                    background = ContextCompat.getDrawable(this@SubjectAdapter.context,R.drawable.shape_bg_primary_half)
                } else {
                    setBackgroundColor(ContextCompat.getColor(this@SubjectAdapter.context,R.color.white))
                }
            }

    }
}
