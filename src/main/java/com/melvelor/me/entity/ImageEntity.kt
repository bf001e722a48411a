/*
 * Pairs a path string with a file URL string; either may be null.
 */
package com.melvelor.me.entity

data class ImageEntity(
    val path: String?, val fileUrl: String?
)
