/*
 * Turns a non-empty subject list into preset filter data and posts it to presetFilterData.
 */
package com.melvelor.map.vm

import com.melvelor.module.entity.filter.SubjectEntity

/**
 * 获取preset filter
 */
internal class PresetFilterCallback(
    private val viewModel: MapViewModel
) : (MutableList<SubjectEntity>?) -> Unit {
    override fun invoke(p1: MutableList<SubjectEntity>?) {
        if (p1.isNullOrEmpty()) return
        // run puts MapViewModel in scope so that its member extension convert can be called on the
        // list.
        viewModel.presetFilterData.postValue(
            viewModel.run { p1.convert() }
        )
    }

}
