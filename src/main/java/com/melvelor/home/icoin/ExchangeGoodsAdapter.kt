/*
 * Binds each exchange goods entry to a list row, shown either expanded with the detail block or
 * collapsed with the use button. Both states fill the same text fields from the entity. The row
 * then picks a background gradient by type and loads the picture with Glide. setSelection records
 * a position and asks the adapter to rebind all rows.
 */
package com.melvelor.home.icoin

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.home.R
import com.melvelor.home.entity.ExchangeGoodsEntity

class ExchangeGoodsAdapter(layoutRes: Int) :
    BaseQuickAdapter<ExchangeGoodsEntity, BaseViewHolder>(layoutRes) {
    override fun convert(holder: BaseViewHolder, item: ExchangeGoodsEntity) {

        // Expanded rows show contentLayout and make tvUse invisible, which keeps its space, unlike
        // setGone. The texts match those in the collapsed branch, so a change to one field must be
        // made in both; a null cost shows as "0".
        val holderTmp = if (item.isExpand) {

            holder.setText(R.id.tvTitle, item.name)
                .setText(R.id.tvTip, item.target)
                .setText(R.id.tvDate, String.format(context.getString(com.melvelor.module.R.string.use_date), SnTimeUtils.dateTimeYMD(item.date)))
                .setText(R.id.tvIcion, item.cost ?: "0")
                .setText(R.id.tvLabelUserContent, item.target)
                .setText(R.id.tvLabelCountContent, String.format(context.getString(R.string.count_max_format), item.limit, item.remain))
                .setText(R.id.tvLabelRuleContent, item.term)
                .setVisible(R.id.tvUse, false)
                .setGone(R.id.contentLayout, false)

        } else {

            holder
                .setVisible(R.id.tvUse, true)
                .setGone(R.id.contentLayout, true)
                .setText(R.id.tvTitle, item.name)
                .setText(R.id.tvTip, item.target)
                .setText(R.id.tvDate, String.format(context.getString(com.melvelor.module.R.string.use_date), SnTimeUtils.dateTimeYMD(item.date)))
                .setText(R.id.tvIcion, item.cost ?: "0")
                .setText(R.id.tvLabelUserContent, item.target)
                .setText(R.id.tvLabelCountContent, String.format(context.getString(R.string.count_max_format), item.limit, item.remain))
                .setText(R.id.tvLabelRuleContent, item.term)
        }
        // Types "1" and "2" get their own gradients; any other value, null included, falls to
        // gradient3.
        holderTmp.getView<View>(R.id.view).setBackgroundResource(
                    when (item.type) {
                        "1" -> com.melvelor.module.R.drawable.gradient1
                        "2" -> com.melvelor.module.R.drawable.gradient2
                        else -> com.melvelor.module.R.drawable.gradient3
                    }
                )

        // The same placeholder is used while loading and on failure, so a broken image looks like
        // one still loading.
        Glide.with(context).load(item.image)
            .error(com.melvelor.module.R.drawable.picture_image_placeholder)
            .placeholder(com.melvelor.module.R.drawable.picture_image_placeholder)
            .into(holder.getView<ImageView>(R.id.ivIcoin))
    }

    private var selectPosition = -1
    /**
     * 选中某一项
     * @param position
     */
    fun setSelection(position: Int) {
        // notifyDataSetChanged rebinds every row, so convert runs again for each visible item.
        selectPosition = position
        notifyDataSetChanged()
    }
}
