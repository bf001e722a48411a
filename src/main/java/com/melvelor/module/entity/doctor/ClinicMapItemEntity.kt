/*
 * Pairs a clinic id with latitude and longitude, all nullable strings.
 */
package com.melvelor.module.entity.doctor

data class ClinicMapItemEntity(
    val clinic_id: String?,
    val latitude: String?,
    val longitude: String?
)
