/*
 * Describes a saved address with phone and coordinates, mapping keys like address_id through
 * SerializedName, and is Serializable.
 */
package com.melvelor.module.entity.doctor

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AddressItemEntity(
    @SerializedName("address_id")
    val addressId: String?,
    val address: String?,
    @SerializedName("address_des")
    val addressDescribe: String?,
    val phone: String?,
    val latitude: String?,
    val longitude: String?
) : Serializable {
    override fun toString(): String {
        // Latitude and longitude are left out of this text, and phone is labelled phoneNumber.
        return "AddressItemEntity(addressId=$addressId, address=$address, addressDescribe=$addressDescribe, phoneNumber=$phone)"
    }
}
