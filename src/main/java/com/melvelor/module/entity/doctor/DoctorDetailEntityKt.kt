/*
 * Derives a display name and booleans from DoctorDetailEntity's string fields, and each check is
 * true only on an exact code match, so null gives false.
 */
@file:JvmName("DoctorDetailEntityKt")

package com.melvelor.module.entity.doctor

fun DoctorDetailEntity.fullName(): String {
    return cnName + " " + enName
}

fun DoctorDetailEntity.canVideo(): Boolean {
    return canVideo == "1"
}

fun DoctorDetailEntity.canWait(): Boolean {
    // This reads the nested queue data, not the top-level is_queue field.
    return queueData?.isQueue == "1"
}

fun DoctorDetailEntity.canBook(): Boolean {
    return booking?.isBooking == "1"
}

fun DoctorDetailEntity.isLike(): Boolean {
    return isLike == "1"
}

fun DoctorDetailEntity.isWomen(): Boolean {
    return gender == "2"
}
