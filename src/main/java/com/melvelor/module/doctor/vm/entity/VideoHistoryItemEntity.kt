/*
 * Holds one video consultation history record, mapping snake_case JSON keys such as record_id and
 * video_room_no to Kotlin properties through Gson's SerializedName, and is Serializable for Java
 * serialization.
 */
package com.melvelor.module.doctor.vm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is a nullable String, so an absent key leaves null; only roomNum and roomPassword
 * are read-only with null defaults.
 */
data class VideoHistoryItemEntity(
    @SerializedName("record_id")
    var id: String?,
    var status: String?,
    var number: String?,
    @SerializedName("doctor_id")
    var doctorId: String?,
    var avatar: String?,
    @SerializedName("cn_name")
    var cnName: String?,
    @SerializedName("en_name")
    var enName: String?,
    var gender: String?,
    var subject: String?,
    var date: String?,
    var time: String?,
    @SerializedName("is_ready")
    var isReady: String?,
    @SerializedName("video_room_no")
    val roomNum: String? = null,
    @SerializedName("video_room_password")
    val roomPassword: String? = null,
) : Serializable
