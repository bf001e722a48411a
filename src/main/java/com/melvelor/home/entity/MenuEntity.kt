package com.melvelor.home.entity

/**
 * home menu
 */
data class MenuEntity(
    val icon: Int,
    val title: String,
    val id: Int
)
