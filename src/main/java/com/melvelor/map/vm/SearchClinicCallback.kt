/*
 * Posts the map clinic result to clinicListDataMap unchanged, null included.
 */
package com.melvelor.map.vm

import com.melvelor.module.entity.doctor.ClinicListEntity

/**
 * 在地图上搜索诊所
 */
internal class SearchClinicCallback(
    private val viewModel: MapViewModel
) : (ClinicListEntity?) -> Unit {
    override fun invoke(p1: ClinicListEntity?) {
        viewModel.clinicListDataMap.postValue(p1)
    }

}
