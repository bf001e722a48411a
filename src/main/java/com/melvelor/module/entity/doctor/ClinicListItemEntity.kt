/*
 * Carries a clinic's name, address, coordinates and logo; its snake_case property names serve
 * directly as keys.
 */
package com.melvelor.module.entity.doctor

data class ClinicListItemEntity(
    val c_id: String?,
    val c_name: String?,
    val en_name: String?,
    val address: String?,
    val latitude: String?,
    val longitude: String?,
    val logo: String?
)
