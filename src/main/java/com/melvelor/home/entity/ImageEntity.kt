/*
 * Wraps one nullable path string as a data class.
 */
package com.melvelor.home.entity

data class ImageEntity(
    val path: String?
)
