package com.melvelor.me.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * isExpand is the only mutable field; itemType is fixed when the object is built, from type alone.
 */
data class ExchangeGoodsEntity(
    @SerializedName("coupon_id")
    val couponId: String?,
    val type: String?,
    val name: String?,
    val image: String?,
    val target: String?,
    val term: String?,
    val web: String?,
    val date: String?,

    var isExpand: Boolean = false
) : MultiItemEntity {
    // type "4" is shown with item type 1, everything else with item type 0
    override val itemType: Int = if ("4" == type) 1 else 0
}
