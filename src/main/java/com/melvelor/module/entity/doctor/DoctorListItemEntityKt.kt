/*
 * Adds derived checks on doctor and clinic entries. The string flags count as set only when they
 * are exactly "1".
 */
package com.melvelor.module.entity.doctor

fun ClinicMapItemEntity.hasLatLng() =
    !latitude.isNullOrEmpty() && !latitude!!.isBlank() && !longitude.isNullOrEmpty() && !longitude!!.isBlank()

/**
 * A null name part prints as "null".
 */
fun DoctorListItemEntity.fullName() = "$cnName $enName"

fun DoctorListItemEntity.hasLatLng() =
    !latitude.isNullOrEmpty() && !latitude!!.isBlank() && !longitude.isNullOrEmpty() && !longitude!!.isBlank()

fun DoctorListItemEntity.canWait(): Boolean {
    return queueData?.isQueue == "1"
}

fun DoctorListItemEntity.canBook(): Boolean {
    return booking?.isBooking == "1"
}
