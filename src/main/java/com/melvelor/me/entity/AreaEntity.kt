/*
 * Area record whose parentId Gson reads from JSON key parent_id; all fields nullable.
 */
package com.melvelor.me.entity

import com.google.gson.annotations.SerializedName

data class AreaEntity(
    val id: String?,
    @SerializedName("parent_id")
    val parentId: String?,
    val type: String?,
    val name: String?,
    val order: String?
)
