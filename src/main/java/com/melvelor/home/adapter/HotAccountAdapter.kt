/*
 * Binds hot account cards, each with a title, a dollar-prefixed total, a hot flag and a picture
 * loaded through Glide.
 */
package com.melvelor.home.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.home.R
import com.melvelor.home.entity.HotAccountEntity

class HotAccountAdapter(layoutResId: Int) :
    BaseQuickAdapter<HotAccountEntity, BaseViewHolder>(layoutResId, null) {
    override fun convert(helper: BaseViewHolder, item: HotAccountEntity) {
        // A null or empty total is shown as "$0", and "250" becomes "$250", with no further number
        // formatting.
        helper.setText(R.id.textView, item.title)
            .setText(R.id.tvTotal,"$"+(if(item.total.isNullOrEmpty()) "0" else item.total?:"0"))
            .setVisible(R.id.textViewFlag, item.isHot == true)
        Glide.with(context)
            .load(item.picUrl)
            .placeholder(com.melvelor.module.R.drawable.ic_no_data)
            .error(com.melvelor.module.R.mipmap.ic_load_error)
            .into(helper.getView<ImageView>(R.id.imageView))
    }

}
