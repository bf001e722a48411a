/*
 * Maps one exchangeable coupon from JSON, with the coupon_id key read into couponId.
 */
package com.melvelor.home.entity

import com.google.gson.annotations.SerializedName

/**
 * isExpand is the only var, and it defaults to false.
 */
data class ExchangeGoodsEntity(
    @SerializedName("coupon_id") val couponId: String?,
    val type: String?,
    val image: String?,
    val name: String?,
    val target: String?,
    val limit: String?,
    val remain: String?,
    val term: String?,
    val cost: String?,
    val date: String?,
    var isExpand: Boolean = false
)
