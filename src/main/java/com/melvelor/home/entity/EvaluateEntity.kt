/*
 * Pairs a doctor's id, avatar and name with a record id, read from snake_case JSON.
 */
package com.melvelor.home.entity

import com.google.gson.annotations.SerializedName

data class EvaluateEntity (
    @SerializedName("doctor_id") val doctorId: String?, @SerializedName("doctor_avatar") val doctorAvatar: String?, @SerializedName("doctor_name") val doctorName: String?, @SerializedName("record_id") val recordId: String?
)
