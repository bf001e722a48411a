/*
 * FAQ entry with its answer; faq_id, faq_title and faq_answer fill qId, qTitle and qAnswer.
 */
package com.melvelor.me.entity

import com.google.gson.annotations.SerializedName

data class QuestionDetailEntity(
    @SerializedName("faq_id") val qId: String?,
    @SerializedName("faq_title") val qTitle: String?,
    @SerializedName("faq_answer") val qAnswer: String?
)
