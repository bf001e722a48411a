/*
 * Holds a title, total and picture URL; isHot defaults to true.
 */
package com.melvelor.home.entity

data class HotAccountEntity(
    val title: String?,
    val isHot: Boolean = true,
    val total: String?,
    val picUrl: String?
)
