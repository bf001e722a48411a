/*
 * Saves a non-null list of other-filter entries in FilterManager and then posts the same list to
 * filterOtherData. A null list changes neither.
 */
package com.melvelor.map.vm

import com.melvelor.module.entity.filter.OtherEntity
import com.melvelor.module.filter.FilterManager

/**
 * 获取所有other
 */
internal class FilterOtherCallback(
    private val viewModel: MapViewModel
) : (MutableList<OtherEntity>?) -> Unit {
    override fun invoke(p1: MutableList<OtherEntity>?) {
        if (p1 == null) return
        FilterManager.setOthers(p1)
        viewModel.filterOtherData.postValue(p1)
    }
}
