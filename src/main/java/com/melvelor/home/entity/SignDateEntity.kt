package com.melvelor.home.entity

import com.google.gson.annotations.SerializedName

/**
 * 签到日期信息
 */
data class SignDateEntity(
    val date: String?,
    val days: List<String>?,
    @SerializedName("is_remind") val isRemind: String?,
    @SerializedName("continuous_days") val continuousDays: String?
)
