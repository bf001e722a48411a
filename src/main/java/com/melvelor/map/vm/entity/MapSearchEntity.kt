/*
 * Holds search results as matching locations and doctors; either list may be null.
 */
package com.melvelor.map.vm.entity

import com.melvelor.module.entity.doctor.DoctorListItemEntity

data class MapSearchEntity(
    val locations:List<MapAddressEntity>?,
    val doctors:List<DoctorListItemEntity>?
)
