/*
 * Sectioned adapter for order history: rows whose isHeader is true are bound with the header
 * layout and convertHeader, and all other rows with the item layout and convert.
 */
package com.melvelor.me.view.shopping

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.melvelor.me.R
import com.melvelor.me.entity.ShoppingHistoryEntity

/**
 * Callers pass the item layout first, but the base constructor takes the header layout first, so
 * the two are swapped when passed on.
 */
class ShoppingHistoryAdapter(layoutRes: Int, headLayoutRes: Int) :
    BaseSectionQuickAdapter<ShoppingHistoryEntity, ShoppingHistoryViewHolder>(
        headLayoutRes,
        layoutRes,
        ArrayList()
    ) {
    override fun convert(holder: ShoppingHistoryViewHolder, item: ShoppingHistoryEntity) {
        holder.setBillNumber(item.billNumber)
            .setTotal(context, item.total)
            .setDeliveryDate(context, item.deliveryDate)
            .setStatus(item.orderStatus)
    }

    override fun convertHeader(helper: ShoppingHistoryViewHolder, item: ShoppingHistoryEntity) {
        // The header text goes into the view with id tvStatus in the header layout.
        helper.setText(R.id.tvStatus, item.header)
    }
}
