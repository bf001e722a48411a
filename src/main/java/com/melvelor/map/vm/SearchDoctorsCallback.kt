/*
 * Posts to searchDoctorsData only the doctors that have coordinates, ignoring a null list.
 */
package com.melvelor.map.vm

import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.doctor.hasLatLng

/**
 *  搜索医生，只保留有坐标的结果
 */
internal class SearchDoctorsCallback(
    private val viewModel: MapViewModel
) : (MutableList<DoctorListItemEntity>?) -> Unit {
    override fun invoke(p1: MutableList<DoctorListItemEntity>?) {
        if (p1 == null) return
        // filter builds a new list and leaves p1 as it was. If no doctor passes hasLatLng, an
        // empty list is still posted.
        viewModel.searchDoctorsData.postValue(p1.filter {
            it.hasLatLng()
        }.toMutableList())
    }
}
