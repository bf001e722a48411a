/*
 * Holds one booking record as Gson parses it. @SerializedName maps snake_case JSON keys onto
 * properties, and unannotated fields use their own names as keys. The class implements
 * java.io.Serializable, so it can go through Java serialization.
 */
package com.melvelor.module.doctor.vm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is nullable, so a key absent from the JSON leaves that property null.
 */
data class UpdateBookEntity(
    @SerializedName("record_id") val recordId: String?,
    val number: String?,
    @SerializedName("doctor_name") val doctorName: String?,
    @SerializedName("doctor_address") val doctorAddress: String?,
    @SerializedName("user_real_name") val userRealName: String?,
    @SerializedName("user_gender") val userGender: String?,
    @SerializedName("user_phone") val userPhone: String?,
    val date: String?,
    val time: String?,
    val status: String?,
    @SerializedName("user_id_card") val idCardNumber: String?,
) : Serializable
