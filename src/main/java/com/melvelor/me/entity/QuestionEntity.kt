/*
 * FAQ list entry holding only faq_id and faq_title, with no answer.
 */
package com.melvelor.me.entity

import com.google.gson.annotations.SerializedName

data class QuestionEntity(
    @SerializedName("faq_id") val qId: String?,
    @SerializedName("faq_title") val qTitle: String?
)
