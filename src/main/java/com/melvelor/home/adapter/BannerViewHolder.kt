/*
 * Binds one banner page by looking up the bannerImage view and having Glide load the entity's
 * imageUrl into it, with the information placeholder shown while loading and on failure.
 */
package com.melvelor.home.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.melvelor.home.entity.BannerEntity
import com.melvelor.module.R
import com.zhpan.bannerview.BaseViewHolder

class BannerViewHolder(itemView: View) : BaseViewHolder<BannerEntity>(itemView) {
    override fun bindData(data: BannerEntity?, position: Int, pageSize: Int) {
        val itemImage = findView<ImageView>(R.id.bannerImage)
        // A null entry leaves the image as it was.
        data?.let {
            Glide.with(itemImage.context)
                .load(data.imageUrl)
                .error(R.mipmap.ic_information_placeholder)
                .placeholder(R.mipmap.ic_information_placeholder)
                .into(itemImage)
        }
    }
}
