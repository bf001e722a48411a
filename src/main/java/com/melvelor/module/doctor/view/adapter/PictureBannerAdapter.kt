/*
 * Feeds a banner view with image strings. Each page is inflated from layout_banner_img2 and bound
 * through BannerViewHolder.bindData with its position and the page count.
 */
package com.melvelor.module.doctor.view.adapter

import android.view.View
import com.melvelor.module.doctor.R
import com.zhpan.bannerview.BaseBannerAdapter

class PictureBannerAdapter : BaseBannerAdapter<String, BannerViewHolder>(){
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.layout_banner_img2
    }

    override fun createViewHolder(itemView: View?, viewType: Int): BannerViewHolder {
        // The !! throws if the banner library passes a null view.
        return BannerViewHolder(itemView!!)
    }

    override fun onBind(holder: BannerViewHolder?, data: String?, position: Int, pageSize: Int) {
        // A null holder skips binding, but a null data string throws.
        holder?.bindData(data!!, position, pageSize)
    }

}
