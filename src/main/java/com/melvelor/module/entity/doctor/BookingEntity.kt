package com.melvelor.module.entity.doctor

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 是否可以预约诊位
 */
data class BookingEntity(
    @SerializedName("is_booking")
    val isBooking: String?,
    @SerializedName("booking_url")
    val bookingUrl: String?
) : Serializable
