/*
 * Supplies banner pages built from item_banner, each wrapped in a BannerViewHolder that onBind
 * passes the page's data to.
 */
package com.melvelor.home.adapter

import android.view.View

import com.melvelor.home.entity.BannerEntity
import com.melvelor.module.R
import com.zhpan.bannerview.BaseBannerAdapter

class HomeBannerAdapter : BaseBannerAdapter<BannerEntity, BannerViewHolder>() {

    override fun getLayoutId(viewType: Int): Int = R.layout.item_banner

    /**
     * The non-null assertion throws if the banner library ever passes a null view.
     */
    override fun createViewHolder(itemView: View?, viewType: Int) = BannerViewHolder(itemView!!)

    override fun onBind(
        holder: BannerViewHolder?,
        data: BannerEntity?,
        position: Int,
        pageSize: Int
    ) {
        holder?.bindData(data, position, pageSize)
    }
}
