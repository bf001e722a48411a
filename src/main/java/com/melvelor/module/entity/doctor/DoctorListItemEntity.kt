/*
 * Holds one doctor entry from a list response. Gson reads the snake_case keys through the
 * SerializedName annotations, and fastjson builds the object through the annotated constructor.
 * Yes/no flags such as favourite, video consulting and coupon stay as strings. Implementing
 * Serializable lets the object be written with Java serialization.
 */
package com.melvelor.module.entity.doctor

import com.alibaba.fastjson.annotation.JSONCreator
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * isHistory has no key annotation and defaults to false. Coordinates and flag fields are vars, so
 * they can change after parsing.
 */
data class DoctorListItemEntity @JSONCreator constructor(
    var isHistory: Boolean = false,
    @SerializedName("doctor_id")
    val doctorId: String?,
    val avatar: String?,
    @SerializedName("cn_name")
    val cnName: String?,
    @SerializedName("en_name")
    val enName: String?,
    val gender: String?,
    val subject: String?,
    @SerializedName("medical_class")
    val medicalClass: String?,
    val address: String?,
    @SerializedName("address_desc")
    val addressDescribe: String?,
    var latitude: String?,
    var longitude: String?,
    val score: String?,
    val queue: String?,
    @SerializedName(value = "is_favorite")
    var isFavorite: String?,
    @SerializedName(value = "is_video_consulting")
    var isVideoChat: String?,
    val booking: BookingEntity?,
    @SerializedName("queue_data")
    val queueData: QueueDataEntity?,
    @SerializedName(value = "is_health_system")
    var isHealthSystem: String?,
    @SerializedName(value = "is_colorectal_cancer")
    var isColorectalCancer: String?,
    @SerializedName(value = "is_coupon")
    var isCoupon: String?
) : Serializable {
    /**
     * Leaves out isHistory, booking and queueData, so two items that differ only there print the
     * same, while equals still tells them apart.
     */
    override fun toString(): String {
        return "DoctorListItemEntity(doctorId=$doctorId, avatar=$avatar, cnName=$cnName, enName=$enName, gender=$gender, subject=$subject, medicalClass=$medicalClass, address=$address," +
                "addressDescribe=$addressDescribe, " +
                "latitude=$latitude, longitude=$longitude, score=$score, " +
                "queue=$queue, isFavorite=$isFavorite, isVideoChat=$isVideoChat, isHealthSystem=$isHealthSystem, isColorectalCancer=$isColorectalCancer, isCoupon=$isCoupon)"
    }
}
