/*
 * Holds the nullable phone, email and note fields for service details.
 */
package com.melvelor.me.entity

data class ServiceInfoEntity(
    val phone: String?,
    val email: String?,
    val note: String?
)
