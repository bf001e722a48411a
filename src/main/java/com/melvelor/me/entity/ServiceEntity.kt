/*
 * Message row for a list that shows two kinds of item.
 */
package com.melvelor.me.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ServiceEntity(
    val message: String?,
    val created: String?,
    val type: String?,
    val from: String?
) : MultiItemEntity {
    /**
     * A from value of "1" gives view type 1; any other value, null included, gives 2.
     */
    override val itemType = if (from == "1") 1 else 2
}
