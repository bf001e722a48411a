/*
 * Wraps one nullable url string, the same shape as TechnicalSupportEntity.
 */
package com.melvelor.me.entity

data class WebUrlEntity(
    val url: String?
)
