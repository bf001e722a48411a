package com.melvelor.common.net.entity

/**
 * 用于联网分页的Pojo
 */
data class MetaEntity(var currentPage: Int = 0, var pageCount: Int = 0, var perPage: Int = 0, var totalCount: Int = 0)
