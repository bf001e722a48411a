/*
 * Holds one map address, decoded by Gson, with its coordinates kept as strings. hasLatLng tells
 * whether both coordinates are usable.
 */
package com.melvelor.map.vm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MapAddressEntity(
    @SerializedName("address_id")
    val addressId: String?,
    @SerializedName("longitude")
    val lng: String? = null,
    @SerializedName("latitude")
    val lat: String? = null,
    @SerializedName("doctor_id")
    val doctorId: String? = null,
    val address: String = ""
) : Serializable {
    override fun toString(): String {
        return "MapAddressEntity(addressId=$addressId, lng=$lng, lat=$lat, doctorId=$doctorId, address='$address')"
    }
}

/**
 * True only when lat and lng are both non-null and non-blank. For example, lat "31.2" with lng " "
 * gives false.
 */
fun MapAddressEntity.hasLatLng(): Boolean {
    return !lat.isNullOrEmpty()
            && !lat.isNullOrBlank()
            && !lng.isNullOrEmpty()
            && !lng.isNullOrBlank()
}
