/*
 * Models a Gson-parsed news or insurance list entry for a multi-item adapter; its view type comes
 * from one file-level flag, not from its own data.
 */
package com.melvelor.module.entity.infomation

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * This is shared by every entry and read on each access, so changing it retypes all existing
 * entries at once.
 */
var isInsurance: Boolean = false
const val TYPE_NEWS = 0
const val TYPE_INSURANCE = 1

data class InformationListEntity(
    @SerializedName("news_id")
    val newsId: String?,
    @SerializedName("news_url")
    val url: String?,
    @SerializedName("image_url")
    val picture: String?,
    @SerializedName("date")
    val time: String?,
    @SerializedName("category_id")
    val categoryId: String?,
    val title: String?,
    @SerializedName("ext_in_hospital")
    val extInHospital: String?,
    @SerializedName("ext_surgery")
    val extSurgery: String?,
    @SerializedName("ext_other_fees")
    val extOtherFees: String?
) : MultiItemEntity {
    /**
     * The type is recomputed on every call: it is 1 while isInsurance is true, otherwise 0.
     */
    override val itemType get() = if (isInsurance) TYPE_INSURANCE else TYPE_NEWS
}
