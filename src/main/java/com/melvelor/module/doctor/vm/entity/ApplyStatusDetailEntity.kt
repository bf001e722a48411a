/*
 * Holds one waiting-status record as Gson fills it from JSON; WaitingViewModel.waitingStatus
 * publishes it.
 */
package com.melvelor.module.doctor.vm.entity

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a missing key leaves null. SerializedName maps the snake_case keys,
 * and unannotated fields use their own names.
 */
data class ApplyStatusDetailEntity(
    @SerializedName("record_id")
    val recordId: String?,
    val number: String?,
    val status: String?,
    val position: String?,
    @SerializedName("doctor_id")
    val doctorId: String?,
    @SerializedName("cn_name")
    val doctorCnName: String?,
    @SerializedName("address_id")
    val doctorAddressId: String?,
    @SerializedName("address")
    val doctorAddress: String?,
    @SerializedName("user_real_name")
    val userRealName: String?,
    @SerializedName("user_gender")
    val userGender: String?,
    @SerializedName("user_phone")
    val userPhone: String?,
    val date: String?,
    val time: String?,
    val type: String?,
    @SerializedName("user_id_card")
    val idCardNumber: String?
)
