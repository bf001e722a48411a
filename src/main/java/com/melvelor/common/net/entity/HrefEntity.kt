package com.melvelor.common.net.entity

/**
 * 用于网络分页的链接Pojo
 */
data class HrefEntity(val href: String? = null)
