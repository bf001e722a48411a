/*
 * Shows a mixed news list in which each entity's item type picks one of two layouts, registered in
 * init. Type 0 rows show a title, an English-formatted date and a picture. Type 1 rows show a
 * description, three formatted totals and a picture.
 */
package com.melvelor.home.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.home.R
import com.melvelor.module.entity.infomation.InformationListEntity
import com.melvelor.module.utils.TotalUtils

class HomeNewsAdapter(data: MutableList<InformationListEntity> = ArrayList()) :
    BaseMultiItemQuickAdapter<InformationListEntity, BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.item_information)
        addItemType(1, R.layout.item_insurance)
    }

    override fun convert(
        holder: BaseViewHolder,
        item: InformationListEntity
    ) {
        // Relies on the base adapter choosing the view type from each entity's item type. Any type
        // other than 0 or 1 is not bound here.
        when (holder.itemViewType) {
            0 -> {
                holder.setText(R.id.textView, item.title)
                    .setText(R.id.tvDate, SnTimeUtils.dateTimeYMDEn(item.time))
                Glide.with(context)
                    .load(item.picture)
                    .error(com.melvelor.module.R.mipmap.ic_information_placeholder)
                    .placeholder(com.melvelor.module.R.mipmap.ic_information_placeholder)
                    .into(holder.getView<ImageView>(R.id.imageView))
            }
            1 -> {
                // The in-hospital, other-fees and surgery amounts each pass through
                // TotalUtils.dataFormat before display.
                holder.setText(R.id.tvDescribe, item.title)
                    .setText(R.id.tvInHospitalTotal, TotalUtils.dataFormat(item.extInHospital))
                    .setText(R.id.tvIncidentalsTotal, TotalUtils.dataFormat(item.extOtherFees))
                    .setText(R.id.tvOperationTotal, TotalUtils.dataFormat(item.extSurgery))
                Glide.with(context)
                    .load(item.picture)
                    .error(com.melvelor.module.R.mipmap.ic_information_placeholder)
                    .placeholder(com.melvelor.module.R.mipmap.ic_information_placeholder)
                    .into(holder.getView<ImageView>(R.id.imageView))
            }
        }
    }

}
