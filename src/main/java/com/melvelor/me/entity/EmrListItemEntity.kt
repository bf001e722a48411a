package com.melvelor.me.entity

/**
 * is_checked takes part in equals and hashCode, so changing it also changes both results.
 */
data class EmrListItemEntity(
    val item_id: String?,
    val name: String?,
    var is_checked: String? = "0"
)
