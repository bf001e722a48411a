/*
 * Carries a booking's doctor, chosen address, patient details, date and time, plus an addressList.
 */
package com.melvelor.module.doctor.vm.entity

import com.melvelor.module.entity.doctor.AddressItemEntity

/**
 * No SerializedName annotations are used, and sex is the only non-null field.
 */
data class BookUpdateEntity(
    val id : String?,
    val doctorId: String?,
    val doctorAvatar: String?,
    val doctorName: String?,
    val address: AddressItemEntity?,
    val realName: String?,
    val sex: Int,
    val idNumber: String?,
    val phoneNumber: String?,
    val bookDate: String?,
    val bookTime: String?,
    val addressList: List<AddressItemEntity>?
)
