/*
 * Binds each menu entry's title to tvTitle and loads its icon into ivIcon through Glide. The
 * no-data drawable is shown while the icon loads and the load-error image if loading fails.
 */
package com.melvelor.home.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.home.R
import com.melvelor.home.entity.MenuEntity

class MenuAdapter(layoutResId: Int) :
    BaseQuickAdapter<MenuEntity, BaseViewHolder>(layoutResId, null) {
    override fun convert(holder: BaseViewHolder, item: MenuEntity) {
        holder.setText(R.id.tvTitle, item.title)
        Glide.with(context)
            .load(item.icon)
            .error(com.melvelor.module.R.mipmap.ic_load_error)
            .placeholder(com.melvelor.module.R.drawable.ic_no_data)
            .into(holder.getView<ImageView>(R.id.ivIcon))
    }
}
