/*
 * Describes a doctor with an avatar, two name forms and an address list, read from snake_case JSON
 * keys.
 */
package com.melvelor.module.doctor.vm.entity

import com.google.gson.annotations.SerializedName
import com.melvelor.module.entity.doctor.AddressItemEntity

data class BooKDoctorDetailEntity(
    @SerializedName("doctor_id")
    val doctorId: String?,
    val avatar: String?,
    @SerializedName("cn_name")
    val cnName: String?,
    @SerializedName("en_name")
    val enName: String?,
    @SerializedName("address_list")
    val addressList: List<AddressItemEntity>?
)
