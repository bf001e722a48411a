/*
 * Gson-parsed date data; the is_remind and continuous_days keys map to camelCase properties, all
 * nullable.
 */
package com.melvelor.me.entity

import com.google.gson.annotations.SerializedName

data class SignDateEntity(
    val date: String?,
    val days: List<String>?,
    @SerializedName("is_remind")
    val isRemind: String?,
    @SerializedName("continuous_days")
    val continuousDays: String?
)
