/*
 * Holds a category's name and id, read by Gson from category_name and category_id.
 */
package com.melvelor.module.entity.infomation

import com.google.gson.annotations.SerializedName

data class FlagEntity(
    @SerializedName("category_name")
    val name: String?,
    @SerializedName("category_id")
    val id: String?
)
