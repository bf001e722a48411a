/*
 * Derives a male test and a space-joined name from SelectDoctorEntity.
 */
package com.melvelor.module.doctor.vm.entity

/**
 * Only the exact gender string 1 returns true.
 */
fun SelectDoctorEntity.isMale():Boolean{
    return this.gender == "1"
}


fun SelectDoctorEntity.fullName():String{
    return "$cnName $enName"
}
