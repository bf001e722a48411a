/*
 * Gson model of a doctor's position, keeping longitude and latitude as nullable strings.
 */
package com.melvelor.map.vm.entity

import com.google.gson.annotations.SerializedName

data class mapLLEntity(
    @SerializedName("longitude")
    val lng: String? = null,
    @SerializedName("latitude")
    val lat: String? = null,
    @SerializedName("doctor_id")
    val doctorId: String? = null
)
