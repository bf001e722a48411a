/*
 * Binds a mixed list of information entries into two row layouts, picked by each entity's item
 * type. Type 0 rows show a formatted date and a picture. Type 1 rows show a title, three formatted
 * cost totals and a picture. Both load the picture through Glide, with the same placeholder shown
 * while loading and after a failure.
 */
package com.melvelor.information.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.information.R
import com.melvelor.module.entity.infomation.InformationListEntity
import com.melvelor.module.utils.TotalUtils

class NewsAdapter(
        data: MutableList<InformationListEntity> = ArrayList()) : BaseMultiItemQuickAdapter<InformationListEntity,
        BaseViewHolder>(data) {

    init {
        // 0: news item, 1: insurance item
        addItemType(0, R.layout.item_information_list)
        // The item type codes here must match the values the entities report, or convert has no
        // branch for them.
        addItemType(1, R.layout.item_insurance)
    }

    override fun convert(helper: BaseViewHolder, item: InformationListEntity) {
        // A view type other than 0 or 1 leaves the row unbound.
        when (helper.itemViewType) {

            0 -> {
                // The item's time is formatted by SnTimeUtils.dateTimeYMD into a year-month-day
                // string.
                helper.setText(R.id.tvDate, SnTimeUtils.dateTimeYMD(item.time))
                Glide.with(context)
                        .load(item.picture)
                        .error(com.melvelor.module.R.mipmap.ic_information_placeholder)
                        .placeholder(com.melvelor.module.R.mipmap.ic_information_placeholder)
                        .into(helper.getView<ImageView>(R.id.imageView))
            }

            1 -> {
                // Each setText returns the holder, so the title and the in-hospital, incidentals
                // and operation totals chain on one holder, each total formatted by
                // TotalUtils.dataFormat.
                helper.setText(R.id.tvDescribe, item.title)
                        .setText(R.id.tvInHospitalTotal, TotalUtils.dataFormat(item.extInHospital))
                        .setText(R.id.tvIncidentalsTotal, TotalUtils.dataFormat(item.extOtherFees))
                        .setText(R.id.tvOperationTotal, TotalUtils.dataFormat(item.extSurgery))

                Glide.with(context)
                        .load(item.picture)
                        .error(com.melvelor.module.R.mipmap.ic_information_placeholder)
                        .placeholder(com.melvelor.module.R.mipmap.ic_information_placeholder)
                        .into(helper.getView<ImageView>(R.id.imageView))
            }

        }
    }
}
