/*
 * Holds one waiting-list record that Gson reads from JSON, mapping snake_case keys to properties
 * through SerializedName. Implementing Serializable lets instances pass through java.io
 * serialization.
 */
package com.melvelor.module.doctor.vm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Properties without SerializedName, such as number, status, date and time, match JSON keys of the
 * same name.
 */
data class ApplyWaitingEntity(
    @SerializedName("record_id")
    val recordId: String?,
    val number: String?,
    val status: String?,
    val position: String? = null,
    @SerializedName("doctor_name")
    val doctorName: String?,
    @SerializedName("doctor_address")
    val doctorAddress: String?,
    @SerializedName("user_real_name")
    val userRealName: String?,
    @SerializedName("user_gender")
    val userGender: String?,
    @SerializedName("user_id_card")
    val userIdCard: String?,
    @SerializedName("user_phone")
    val userPhone: String?,
    val date: String?,
    val time: String?
) : Serializable
