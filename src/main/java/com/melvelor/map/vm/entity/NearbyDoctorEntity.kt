/*
 * Holds a nearby doctors response: total_amount arrives as a string, and items may be null.
 */
package com.melvelor.map.vm.entity

import com.google.gson.annotations.SerializedName
import com.melvelor.module.entity.doctor.DoctorListItemEntity

data class NearbyDoctorEntity(
    @SerializedName("total_amount")
    val totalAmount : String?,
    val items:List<DoctorListItemEntity>?
){}
