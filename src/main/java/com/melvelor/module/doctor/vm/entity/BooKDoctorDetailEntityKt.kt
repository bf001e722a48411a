/*
 * Adds fullName, which joins cnName and enName with one space.
 */
@file:JvmName("BooKDoctorDetailEntityKt")

package com.melvelor.module.doctor.vm.entity

fun BooKDoctorDetailEntity.fullName() : String {
    return "$cnName $enName"
}
