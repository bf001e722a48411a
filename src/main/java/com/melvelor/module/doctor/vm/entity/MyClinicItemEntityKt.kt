/*
 * Joins cnName and enName with one space; a null part prints as null.
 */
package com.melvelor.module.doctor.vm.entity

fun MyClinicItemEntity.fullName():String{
    return "${cnName} ${enName}"
}
