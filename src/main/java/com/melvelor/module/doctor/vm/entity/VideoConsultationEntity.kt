/*
 * Mutable record of one video consultation filled by Gson; the JSON key record_id lands in id.
 */
package com.melvelor.module.doctor.vm.entity

import com.google.gson.annotations.SerializedName

data class VideoConsultationEntity(
    @SerializedName("record_id") var id: String?,
    var status: String?,
    var number: String?,
    @SerializedName("doctor_name") var doctorName: String?,
    var date: String?,
    var time: String?,
)
