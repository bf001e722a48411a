package com.melvelor.me.view.footprint

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.me.R
import com.melvelor.module.entity.infomation.InformationListEntity

/**
 * 个人中心-我的足迹-资讯足迹
 * 描述：资讯足迹
 */
class NewsAdapter(layoutResId: Int) :
    BaseQuickAdapter<InformationListEntity, BaseViewHolder>(layoutResId, null) {
    /**
     * Binds the item's date and picture to the views of the holder.
     *
     * @param holder The ViewHolder for the view.
     * @param item   A data object to bind the views with.
     */
    override fun convert(holder: BaseViewHolder, item: InformationListEntity) {
        // The raw time is formatted as year-month-day before display.
        holder.setText(R.id.tvDate, SnTimeUtils.dateTimeYMD(item.time))
        // ic_no_data stands in while the picture loads and stays if the load fails.
        Glide.with(context).load(item.picture)
            .error(com.melvelor.module.R.drawable.ic_no_data)
            .placeholder(com.melvelor.module.R.drawable.ic_no_data)
            .into(holder.getView<ImageView>(R.id.imageView))
    }
}
