/*
 * Binds each activity entry to a list row by loading its picture URL into the row's image view,
 * which is the only view this adapter fills.
 */
package com.melvelor.home.icoin

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.home.R
import com.melvelor.home.entity.ActivityEntity

class ActivityAdapter(layoutResId: Int) : BaseQuickAdapter<ActivityEntity, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: ActivityEntity) {
        // The same placeholder image shows while the picture loads and stays in place if loading
        // fails.
        Glide.with(context)
                .load(item.picUrl)
                .error(com.melvelor.module.R.mipmap.ic_placeholder)
                .placeholder(com.melvelor.module.R.mipmap.ic_placeholder)
                .into(holder.getView<ImageView>(R.id.imageView))
    }

}
