/*
 * Wraps a single nullable level value, kept as a string.
 */
package com.melvelor.me.entity

data class EditInfoEntity(
    val level: String?
)
