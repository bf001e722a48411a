/*
 * Nullable identity card fields, all strings, named with leading capitals as they stand.
 */
package com.melvelor.me.entity

data class IdCardInfoEntity(
    val Name: String?,
    val CnName: String?,
    val TelexCode: String?,
    val Sex: String?,
    val Birthday: String?,
    val Birth: String?,
    val IdNum: String?
)
