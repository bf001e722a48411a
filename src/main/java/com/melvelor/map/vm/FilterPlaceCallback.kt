/*
 * Saves a non-null place list in FilterManager and then posts it to filterPlaceData. Null input
 * leaves both untouched.
 */
package com.melvelor.map.vm

import com.melvelor.module.entity.filter.PlaceEntity
import com.melvelor.module.filter.FilterManager

/**
 * 获取所有places
 */
internal class FilterPlaceCallback(
    private val viewModel: MapViewModel
) : (MutableList<PlaceEntity>?) -> Unit {
    override fun invoke(p1: MutableList<PlaceEntity>?) {
        if (p1 == null) return
        FilterManager.setPlaces(p1)
        viewModel.filterPlaceData.postValue(p1)
    }

}
