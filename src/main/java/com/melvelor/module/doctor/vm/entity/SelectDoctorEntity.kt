/*
 * Describes a selectable doctor read from JSON by Gson; doctor_id and avatar land in id and url,
 * and it is Serializable.
 */
package com.melvelor.module.doctor.vm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SelectDoctorEntity(
    @SerializedName("doctor_id")
    var id: String?,
    @SerializedName("avatar")
    var url: String?,
    @SerializedName("cn_name")
    var cnName: String?,
    @SerializedName("en_name")
    var enName: String?,
    var gender: String?,
    var subject: String?
):Serializable
