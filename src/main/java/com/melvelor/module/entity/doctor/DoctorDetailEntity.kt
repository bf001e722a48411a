/*
 * Holds a doctor's profile as Gson parses it from JSON. Each @SerializedName maps a snake_case key
 * onto a property, often under a different name, and unannotated properties take the key of the
 * same name. Yes/no flags, score, queue and coordinates all arrive as strings, so callers must
 * test or convert them. The extension functions in DoctorDetailEntityKt read the flags by
 * comparing them with fixed codes.
 */
package com.melvelor.module.entity.doctor

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable, so a key missing from the JSON leaves null rather than failing, and
 * Serializable lets the object be written with Java serialization.
 */
data class DoctorDetailEntity(

    @SerializedName("clinic_id") val clinicId: String?,

    @SerializedName("doctor_id") val id: String?,

    val avatar: String?,

    @SerializedName("cn_name") val cnName: String?,

    @SerializedName("en_name") val enName: String?,

    val gender: String?,

    @SerializedName("medical_class") val doctorType: String?,

    val subject: String?,

    val score: String?,

    val queue: String?,

    @SerializedName("is_favorite") val isLike: String?,

    @SerializedName("is_opening") val isOpening: String?,

    @SerializedName("opening_time") val openingTime: List<OpeningTimeItemEntity>?,

    @SerializedName("is_video_consulting") val canVideo: String?,

    @SerializedName("is_coupon") val isCoupon: String?,

    @SerializedName("is_coloretal_cancer") val isColoretalCancer: String?,

    @SerializedName("is_health_system") val isHealthSystem: String?,

    @SerializedName("address_list") val addressList: List<AddressItemEntity>?,

    @SerializedName("is_queue") val canWait: String?,

    @SerializedName("photos") val pictures: List<String>?,

    @SerializedName("medical_service") val services: List<String>?,

    val professional: List<String>?,

    val interest: List<InterestDoctorEntity>?,

    @SerializedName("address_desc") val addressDesc: String?,

    val address: String?,

    val latitude: String?,

    val longitude: String?,

    val booking: BookingEntity?,

    @SerializedName("queue_data") val queueData: QueueDataEntity?,

    @SerializedName("video_consulting_url") val videoUrl: String?

) : Serializable
