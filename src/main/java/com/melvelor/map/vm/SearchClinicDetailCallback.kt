/*
 * Posts the clinic detail to clinicListData unchanged, passing null through.
 */
package com.melvelor.map.vm

import com.melvelor.module.entity.doctor.ClinicListItemEntity

/**
 * 诊所详情
 */
internal class SearchClinicDetailCallback(
    private val viewModel: MapViewModel
) : (ClinicListItemEntity?) -> Unit {
    override fun invoke(p1: ClinicListItemEntity?){
        viewModel.clinicListData.postValue(p1)
    }

}
