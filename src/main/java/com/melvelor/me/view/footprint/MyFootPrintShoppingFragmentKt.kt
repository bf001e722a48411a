/*
 * Binds one goods item's picture, name, price and original price to the views of a
 * GoodsViewHolder. Each extension returns the same holder, so the bindings can be chained in one
 * expression.
 */
@file:JvmName("MyFootPrintShoppingFragmentKt")

package com.melvelor.me.view.footprint

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melvelor.common.ext.invisible
import com.melvelor.common.ext.midLine
import com.melvelor.common.ext.visible
import com.melvelor.me.R

fun GoodsViewHolder.loadPicture(context: Context, url: String?): GoodsViewHolder {
    // The same load-error mipmap is used as the placeholder while loading and as the image after a
    // failed load.
    Glide.with(context).load(url)
        .error(com.melvelor.module.R.mipmap.ic_load_error)
        .placeholder(com.melvelor.module.R.mipmap.ic_load_error)
        .into(getView<ImageView>(R.id.ivPicture))
    return this
}

fun GoodsViewHolder.setName(name: String?): GoodsViewHolder {
    setText(R.id.tvName, name)
    return this
}

fun GoodsViewHolder.setPrice(price: String?): GoodsViewHolder {
    // A null price shows as empty text. Otherwise the string is parsed and printed back as a
    // Double, so "12" shows as "$ 12.0".
    val d = price?.toDouble()
    setText(R.id.tvPrice, if (d == null) "" else "$ $d")
    return this
}

fun GoodsViewHolder.setOriginPrice(originPrice: String?): GoodsViewHolder {
    val tvOriginPrice = getView<TextView>(R.id.tvOriginPrice)
    val tvOnSaleLabel = getView<TextView>(R.id.tvOnSaleLabel)

    // With a null, empty or whitespace-only original price, both the original price and the
    // on-sale label are made invisible and the method returns early.
    if (originPrice.isNullOrEmpty() ||
        originPrice.isBlank()
    ) {
        tvOriginPrice.invisible()
        tvOnSaleLabel.invisible()
        return this
    }
    // originPrice is known to be non-blank here. For example, "20" parses to 20.0 and shows as "$
    // 20.0"; midLine is applied, and both views are made visible.
    val p = originPrice.toDouble()
    tvOriginPrice.text = "$ $p"
    tvOriginPrice.midLine()
    tvOriginPrice.visible()
    tvOnSaleLabel.visible()
    return this
}
