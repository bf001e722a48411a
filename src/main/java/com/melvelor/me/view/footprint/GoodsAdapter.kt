/*
 * Shows each goods record in a list row. The chained holder calls fill in the picture, name, price
 * and original price, and any of them may be null.
 */
package com.melvelor.me.view.footprint

import com.chad.library.adapter.base.BaseQuickAdapter

class GoodsAdapter(layoutRes: Int) : BaseQuickAdapter<GoodsEntity, GoodsViewHolder>(layoutRes) {

    override fun convert(holder: GoodsViewHolder, item: GoodsEntity) {
        holder
            .loadPicture(context, item.url)
            .setName(item.name)
            .setPrice(item.price)
            .setOriginPrice(item.originPrice)
    }

}
