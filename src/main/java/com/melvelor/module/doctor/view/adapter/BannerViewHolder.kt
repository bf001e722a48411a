/*
 * Banner page holder that loads the page's image URL string into its ImageView with Glide. It
 * shows the information placeholder while loading and on error.
 */
package com.melvelor.module.doctor.view.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.melvelor.module.doctor.R
import com.zhpan.bannerview.BaseViewHolder

class BannerViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {

    override fun bindData(data: String?, position: Int, pageSize: Int) {
        findView<ImageView>(R.id.image).apply {
            // A null URL skips the load entirely, so the ImageView keeps whatever it showed
            // before.
            data?.let {
                Glide.with(context)
                    .load(it)
                    .error(com.melvelor.module.R.mipmap.ic_information_placeholder)
                    .placeholder(com.melvelor.module.R.mipmap.ic_information_placeholder)
                    .into(this)
            }
        }
    }
}
