/*
 * One page of video history: the paging counts arrive as strings, and items holds that page's
 * entries.
 */
package com.melvelor.module.doctor.vm.entity

import com.google.gson.annotations.SerializedName

data class VideoHistoryEntity(
    val page: String?,
    @SerializedName("page_size") val pageSize: String?,
    @SerializedName("total_pages") val totalPages: String?,
    @SerializedName("total_amount") val totalAmount: String?,
    val items: List<VideoHistoryItemEntity>?
)
