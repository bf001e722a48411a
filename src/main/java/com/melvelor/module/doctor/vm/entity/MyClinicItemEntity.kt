/*
 * Maps one clinic record from JSON through Gson, where SerializedName ties snake_case keys such as
 * record_id to camelCase properties; every property is nullable.
 */
package com.melvelor.module.doctor.vm.entity

import com.google.gson.annotations.SerializedName

data class MyClinicItemEntity(
    @SerializedName("record_id")
    val recordId: String?,
    val status: String?,
    val number: String?,
    @SerializedName("doctor_id")
    val doctorId: String?,
    val avatar: String?,
    @SerializedName("cn_name")
    val cnName: String?,
    @SerializedName("en_name")
    val enName: String?,
    val address: String?,
    @SerializedName("address_des")
    val addressDes: String?,
    val date: String?
)
