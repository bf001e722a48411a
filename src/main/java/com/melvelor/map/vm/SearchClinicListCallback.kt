/*
 * Posts the edited-search clinic list to clinicListDataEdit as received, null included.
 */
package com.melvelor.map.vm

import com.melvelor.module.entity.doctor.ClinicListItemEntity

/**
 * 搜索诊所列表
 */
internal class SearchClinicListCallback(
    private val viewModel: MapViewModel
) : (MutableList<ClinicListItemEntity>?) -> Unit {
    override fun invoke(p1: MutableList<ClinicListItemEntity>?){
        viewModel.clinicListDataEdit.postValue(p1)
    }

}
