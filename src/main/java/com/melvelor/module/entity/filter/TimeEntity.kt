/*
 * Time filter option whose id and name may be null but whose value may not.
 */
package com.melvelor.module.entity.filter

data class TimeEntity (
    val id: String?,
    val name: String?,
    val value: String
)
