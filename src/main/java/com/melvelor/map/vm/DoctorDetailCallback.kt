/*
 * Posts a non-null doctor detail to doctorDetailData, so a null result leaves the last posted
 * detail in place.
 */
package com.melvelor.map.vm

import com.melvelor.module.entity.doctor.DoctorDetailEntity

/**
 * 医生
 */
internal class DoctorDetailCallback(
    private val viewModel: MapViewModel
) : (DoctorDetailEntity?) -> Unit {
    override fun invoke(p1: DoctorDetailEntity?) {
        if (p1 == null) return
        viewModel.doctorDetailData.postValue(p1)
    }
}
