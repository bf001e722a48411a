/*
 * Posts a non-null doctor search list to searchByDoctorData, ignoring null results entirely.
 */
package com.melvelor.map.vm

import com.melvelor.module.entity.doctor.DoctorListItemEntity

/**
 *  按医生搜索
 */
internal class SearchByDoctorCallback(
    private val viewModel: MapViewModel
) : (MutableList<DoctorListItemEntity>?) -> Unit {
    override fun invoke(p1: MutableList<DoctorListItemEntity>?) {
        if (p1 == null) return
        viewModel.searchByDoctorData.postValue(p1)
    }
}
