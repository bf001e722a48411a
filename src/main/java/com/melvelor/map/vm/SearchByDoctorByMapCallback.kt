/*
 * Posts non-null Mapitems from the map doctor search to searchByDoctorDataByMap.
 */
package com.melvelor.map.vm

import com.melvelor.map.vm.entity.Mapitems

/**
 *  在地图上按医生搜索
 */
internal class SearchByDoctorByMapCallback(
    private val viewModel: MapViewModel
) : (Mapitems?) -> Unit {
    override fun invoke(p1: Mapitems?) {
        if (p1==null) return
        viewModel.searchByDoctorDataByMap.postValue(p1)
    }
}
