/*
 * Daily task; Gson reads isFinish from JSON key is_finish, a string.
 */
package com.melvelor.me.entity

import com.google.gson.annotations.SerializedName

data class DailyTaskEntity(
    val title: String?,
    val coins: String?,
    @SerializedName("is_finish")
    val isFinish: String?
)
