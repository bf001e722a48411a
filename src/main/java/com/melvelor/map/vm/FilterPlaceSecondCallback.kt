/*
 * Posts a non-null place list to filterPlaceSecondData only. Unlike FilterPlaceCallback, it never
 * writes to FilterManager.
 */
package com.melvelor.map.vm

import com.melvelor.module.entity.filter.PlaceEntity

/**
 * 获取所有places
 */
internal class FilterPlaceSecondCallback(
    private val viewModel: MapViewModel
) : (MutableList<PlaceEntity>?) -> Unit {
    override fun invoke(p1: MutableList<PlaceEntity>?) {
        if (p1 == null) return
        viewModel.filterPlaceSecondData.postValue(p1)
    }

}
