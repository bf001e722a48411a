/*
 * Holds one nullable url string for technical support content.
 */
package com.melvelor.me.entity

data class TechnicalSupportEntity(
    val url: String?
)
