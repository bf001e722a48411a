/*
 * Binds exchange goods into a list with two layouts: view type 0 rows show a coupon card built by
 * a chain of CouponViewHolder extension calls, and type 1 rows show only an image. The host sets
 * onCommitClickListener, and setSelection redraws the list after a row's expand flag changes.
 */
package com.melvelor.me.view.icoin

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.melvelor.me.R
import com.melvelor.me.entity.ExchangeGoodsEntity

class CouponAdapter @JvmOverloads constructor(data: MutableList<ExchangeGoodsEntity> = ArrayList()) :
    BaseMultiItemQuickAdapter<ExchangeGoodsEntity, CouponViewHolder>(data) {

    /**
     * Read at bind time and handed to each card's commit button, so rows bound before this is set
     * only get it when they are bound again.
     */
    var onCommitClickListener: ((couponId: String?, inputStr: String) -> Unit)? = null

    /**
     * Holds -1 until setSelection is first called.
     */
    private var selectPosition: Int = -1

    init {
        addItemType(0, R.layout.item_exchange_goods)
        addItemType(1, R.layout.item_icoin_image)
    }

    /**
     * Redraws the whole list rather than one row, so an isExpand flag flipped on any entity shows
     * up on screen.
     */
    fun setSelection(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: CouponViewHolder, item: ExchangeGoodsEntity) {
        when (holder.itemViewType) {
            0 -> {
                // Order matters at the end of this chain. The input watcher is attached before the
                // field is cleared to an empty string, so clearing it fires afterTextChanged and
                // disables the commit button on a recycled row.
                holder.setName(item.name)
                    .setTarget(item.target)
                    .setDate(context, item.date)
                    .setType(item.type)
                    .setExpand(item.isExpand)
                    .setTerm(item.term)
                    .loadImage(context, item.image, R.id.ivImage)
                    .setCommitBtnOnClick(item.couponId, onCommitClickListener)
                    .isCommitBtnEnable()
                    .setText(R.id.edInput, "")
            }
            1 -> {
                holder.loadImage(context,item.image,R.id.imageView)
            }
        }

    }
}
