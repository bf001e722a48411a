/*
 * Goods row data: goodsId defaults to -1, and every text field is nullable.
 */
package com.melvelor.me.view.footprint

data class GoodsEntity(
    val goodsId: Int = -1,
    val url: String? = null,
    val name: String? = "",
    val originPrice: String? = null,
    val price: String? = ""
)
