/*
 * Binds each news row by writing item.time, formatted by SnTimeUtils.dateTimeYMD, into tvDate and
 * loading item.picture with Glide into imageView.
 */
package com.melvelor.me.view.favorite

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.me.R
import com.melvelor.module.entity.infomation.InformationListEntity

class NewsAdapter(layoutResId: Int) :
    BaseQuickAdapter<InformationListEntity, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: InformationListEntity) {
        holder.setText(R.id.tvDate, SnTimeUtils.dateTimeYMD(item.time))


        // The same placeholder image appears while loading and on error, so a reused row shows it
        // instead of the previous item's picture until the new one arrives.
        Glide.with(context)
            .load(item.picture)
            .error(com.melvelor.module.R.mipmap.ic_information_placeholder)
            .placeholder(com.melvelor.module.R.mipmap.ic_information_placeholder)
            .into(holder.getView<ImageView>(R.id.imageView))
    }

}
