/*
 * Carries one message row for a multi-item adapter, typed by its from field.
 */
package com.melvelor.home.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 在线消息列表项
 * from = "1"：itemType 为 1
 * 其他：itemType 为 2
 */
data class OnlineEntity(
    val message: String?,
    val created: String?,
    val type: String?,
    val from: String?
) : MultiItemEntity {
    /**
     * A null from, or any value other than "1", gives type 2.
     */
    override val itemType: Int = if (from == "1") 1 else 2
}
