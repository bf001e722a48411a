package com.melvelor.common.net.entity

/**
 * 用于联网分页的链接Pojo
 */
data class LinkEntity(val self: HrefEntity? = null, val next: HrefEntity? = null, val last: HrefEntity? = null)
