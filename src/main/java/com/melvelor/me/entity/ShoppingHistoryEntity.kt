/*
 * One row of a sectioned shopping history list, either a section header or an order entry.
 */
package com.melvelor.me.entity

import com.chad.library.adapter.base.entity.SectionEntity

class ShoppingHistoryEntity(
    val id: Int = -1,
    val billNumber: String = "",
    val deliveryDate: String? = "",
    val total: String = "",
    val status: Int = 0,
    val orderStatus: Int = -1,
    val isHead: Boolean,
    val header: String?
) : SectionEntity {
    /**
     * Header status comes straight from isHead, so a header row must pass isHead as true.
     */
    override val isHeader: Boolean
        get() = isHead
}
