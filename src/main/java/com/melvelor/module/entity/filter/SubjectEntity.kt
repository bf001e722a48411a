/*
 * Gson fills a subject from subject_id, subject_name and subject_icon; children holds further
 * subjects, so the data can form a tree.
 */
package com.melvelor.module.entity.filter

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubjectEntity(
    @SerializedName("subject_id")
    val id: String?,
    @SerializedName("subject_name")
    val name: String?,
    @SerializedName("subject_icon")
    val iconUrl: String? = null,
    val iconRes: Int? = null,
    val children: List<SubjectEntity>? = null
):Serializable{
    /**
     * Prints children recursively, since each child uses this same format.
     */
    override fun toString(): String {
        return "SubjectEntity(id=$id, name=$name, iconUrl=$iconUrl, iconRes=$iconRes,children=$children)"
    }
}
