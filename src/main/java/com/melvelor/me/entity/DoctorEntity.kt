/*
 * Doctor record whose doctorType Gson reads from JSON key medical_class.
 */
package com.melvelor.me.entity

import com.google.gson.annotations.SerializedName

data class DoctorEntity(
    @SerializedName("doctor_id")
    val doctorId: String?,
    val avatar: String?,
    @SerializedName("cn_name")
    val cnName: String?,
    @SerializedName("en_name")
    val enName: String?,
    val gender: String?,
    val date: String?,
    @SerializedName("medical_class")
    val doctorType: String?,
    val subject: String?
)

/**
 * Nulls become empty strings, so both names null yields a single space.
 */
fun DoctorEntity.fullName(): String = (cnName ?: "") + " " + (enName ?: "")
