/*
 * Binds each GoodsEntity to one row of the layout passed in. It loads or clears the goods image,
 * then sets the name and price. The original price, its sale label and the line over it appear
 * only for a nonzero original price. The status label shows the item's status text, and its
 * background is chosen from the status code.
 */
package com.melvelor.me.view.shopping

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.common.ext.formatPrice
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.me.R

/**
 * Description:商品列表配置
 */
class GoodsAdapter(layoutRes: Int) : BaseQuickAdapter<GoodsEntity, BaseViewHolder>(layoutRes) {
    override fun convert(holder: BaseViewHolder, item: GoodsEntity) {
        if (!item.imgUrl.isNullOrEmpty()){
            Glide.with(context).load(item.imgUrl).into(holder.getView<ImageView>(R.id.ivGoods))
        } else {
            // Rows are recycled, so with no URL the row's pending Glide request is cleared and its
            // drawable dropped; otherwise a reused row could keep the previous item's picture.
            Glide.with(context).clear(holder.getView<ImageView>(R.id.ivGoods))
            holder.getView<ImageView>(R.id.ivGoods).setImageDrawable(null)
        }
        holder.setText(R.id.tvGoodsName,item.name)
        val tvOriginPrice = holder.getView<TextView>(R.id.tvOriginPrice)
        val deleteLine = holder.getView<View>(R.id.deleteLine)
        // A null or 0.0 original price both mean no discount. With originPrice 12.5, the label, "$
        // " plus the formatted price, and the line all become visible. Each branch sets all three
        // views so that recycled rows stay consistent.
        if (item.originPrice == null || item.originPrice == 0.0) {
            holder.setGone(R.id.tvOnSaleLabel, true)
            tvOriginPrice.gone()
            deleteLine.gone()
        } else {
            holder.setVisible(R.id.tvOnSaleLabel, true)
            tvOriginPrice.text = "$ "+item.originPrice.formatPrice()
            tvOriginPrice.visible()
            deleteLine.visible()
        }
        holder.setText(R.id.tvPrice, "$ "+item.price.formatPrice())
        setStatus(holder.getView(R.id.tvStatus), item.status, item.statusText)
    }

    /**
     * The shown text always comes from statusText. The status value only picks the background: 0
     * uses the paid shape, 1 the processing shape, and 2 or any other value the processed shape.
     */
    private fun setStatus(tvStatus: TextView, status: Int, statusText: String) {
        tvStatus.text = statusText
        when (status) {
            0 -> {
                tvStatus.setBackgroundResource(R.drawable.shape_paid)
            }
            1 -> {//进行中
                tvStatus.setBackgroundResource(R.drawable.shape_processing)
            }
            2 -> {//已完成
                tvStatus.setBackgroundResource(R.drawable.shape_processed)
            }
            else -> {
                tvStatus.setBackgroundResource(R.drawable.shape_processed)
            }
        }
    }
}
