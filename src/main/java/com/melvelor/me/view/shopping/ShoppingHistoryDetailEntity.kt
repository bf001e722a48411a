/*
 * Order detail data; the amounts are strings that default to "0".
 */
package com.melvelor.me.view.shopping

data class ShoppingHistoryDetailEntity(
    val goods: List<GoodsEntity>? = null,
    val userInfo: UserInfo,
    val money: String? = "0",
    val icoin: String? = "0",
    val total: String? = "0"
)
