/*
 * Reads queue_url and booking_url from JSON through Gson; either may be null.
 */
package com.melvelor.module.doctor.vm.entity

import com.google.gson.annotations.SerializedName

data class QueueUrlEntity(
    @SerializedName("queue_url")
    val queueUrl: String?,
    @SerializedName("booking_url")
    val bookingUrl: String?
)
