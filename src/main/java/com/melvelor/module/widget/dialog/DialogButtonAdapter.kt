/*
 * Binds each DialogButtonEntity to a row of the layout passed in. It sets the title text, shows
 * the icon view when the entity has an icon, and hides it when the icon is null.
 */
package com.melvelor.module.widget.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.R

class DialogButtonAdapter(layoutResId: Int) :
    BaseQuickAdapter<DialogButtonEntity, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: DialogButtonEntity) {
        holder.setText(R.id.tvTitle, item.title)
        if (item.icon == null) {
            holder.setGone(R.id.ivIcon, true)
        } else {
            holder.setGone(R.id.ivIcon, false)
                .setImageResource(R.id.ivIcon, item.icon!!)
        }
    }
}
