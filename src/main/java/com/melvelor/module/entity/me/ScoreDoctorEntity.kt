/*
 * Gson-mapped record of a doctor consultation that binds snake_case JSON keys to camelCase
 * properties, with an extension function that joins the two name fields.
 */
package com.melvelor.module.entity.me

import com.google.gson.annotations.SerializedName

data class ScoreDoctorEntity(
    @SerializedName("record_id") val recordId: String?,
    @SerializedName("record_type") val recordType: String?,
    @SerializedName("doctor_id") val doctorId: String?,
    val avatar: String?,
    @SerializedName("cn_name") val cnName: String?,
    @SerializedName("en_name") val enName: String?,
    val gender: String?,
    @SerializedName("medical_class") val medicalClass: String?,
    val subject: String?,
    @SerializedName("is_video_consulting") val isVideoConsulting: String?,
    val date: String?,
    @SerializedName("is_evaluate") val status: String?
)

/**
 * String templates print null as the text "null", so cnName null and enName "Li" gives "null Li".
 */
fun ScoreDoctorEntity.fullName(): String = "${this.cnName} ${this.enName}"
