/*
 * Details of one past video consultation as Gson parses it. The doctor's name arrives in two
 * parts, cn_name and en_name, which the fullName extension joins.
 */
package com.melvelor.module.doctor.vm.entity

import com.google.gson.annotations.SerializedName

data class VideoHistoryDetailEntity(
    @SerializedName("record_id") val recordId: String?,
    val number: String?,
    @SerializedName("doctor_id") val doctorId: String?,
    @SerializedName("cn_name") val cnName: String?,
    @SerializedName("en_name") val enName: String?,
    val gender: String?, // 2 -> Woman
    val avatar: String?,
    val subject: String?,
    val date: String?,
    val time: String?,
    val status: String?,
)
