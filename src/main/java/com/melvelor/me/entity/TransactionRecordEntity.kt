/*
 * Gson-parsed record row whose record_id and record_name keys map to camelCase, with coins kept as
 * a nullable string.
 */
package com.melvelor.me.entity

import com.google.gson.annotations.SerializedName

data class TransactionRecordEntity(
    @SerializedName("record_id")
    val recordId: String?,
    @SerializedName("record_name")
    val recordName: String?,
    val type: String?,
    val coins: String?,
    val date: String?
)
