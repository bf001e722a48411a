/*
 * Posts a non-null doctor list to the view model's bestData and ignores a null result, so bestData
 * is never given null.
 */
package com.melvelor.map.vm

import com.melvelor.module.entity.doctor.DoctorListItemEntity

/**
 * 最近搜索值
 *
 */
internal class BestListCallback(
    private val viewModel: MapViewModel
) : (MutableList<DoctorListItemEntity>?) -> Unit {
    override fun invoke(p1: MutableList<DoctorListItemEntity>?) {
        if (p1 == null) return
        viewModel.bestData.postValue(p1)
    }
}
