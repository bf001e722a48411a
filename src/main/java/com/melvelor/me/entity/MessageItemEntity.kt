/*
 * One message entry; the JSON key message_id fills messageId, and the other keys match their
 * property names.
 */
package com.melvelor.me.entity

import com.google.gson.annotations.SerializedName

data class MessageItemEntity(
    @SerializedName("message_id")
    val messageId: String?,
    val icon: String?,
    val content: String?,
    val datetime: String?,
    val status: String?
)
