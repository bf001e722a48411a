/*
 * Posts a non-null doctor list found by address to searchByAddressData. A null list posts nothing.
 */
package com.melvelor.map.vm

import com.melvelor.module.entity.doctor.DoctorListItemEntity

/**
 *  按地址搜索医生
 */
internal class SearchByAddressCallback(
    private val viewModel: MapViewModel
) : (MutableList<DoctorListItemEntity>?) -> Unit {
    override fun invoke(p1: MutableList<DoctorListItemEntity>?) {
        if (p1 == null) return
        viewModel.searchByAddressData.postValue(p1)
    }
}
