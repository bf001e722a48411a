/*
 * Handles a subject list result; only a non-empty list is saved and posted.
 */
package com.melvelor.map.vm

import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.module.entity.filter.SubjectEntity
import com.melvelor.module.filter.FilterManager

/**
 * 获取所有subjects
 */
internal class FilterSubjectCallback(
    private val viewModel: MapViewModel
) : (MutableList<SubjectEntity>?) -> Unit {
    override fun invoke(p1: MutableList<SubjectEntity>?) {
        // Both null and an empty list are sent to onFilterSubjectError as "暫無數據" and return early,
        // so FilterManager keeps its previous subjects.
        if (p1.isNullOrEmpty()) {
            viewModel.onFilterSubjectError.postValue(ErrorInfo("暫無數據"))
            return
        }
        FilterManager.setSubjects(p1)
        viewModel.filterSubjectData.postValue(p1)
    }

}
