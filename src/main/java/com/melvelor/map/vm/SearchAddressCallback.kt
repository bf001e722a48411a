/*
 * Logs each address search result, then posts non-null lists to searchAddressData.
 */
package com.melvelor.map.vm

import com.melvelor.map.vm.entity.MapAddressEntity
import com.orhanobut.logger.Logger

/**
 * 搜索地址
 *
 */
internal class SearchAddressCallback(
    private val viewModel: MapViewModel
) : (MutableList<MapAddressEntity>?) -> Unit {
    override fun invoke(p1: MutableList<MapAddressEntity>?) {
        // This runs before the null check, so a null result is logged as "null" even though
        // nothing is posted.
        Logger.e("$p1")
        if (p1 == null) return
        viewModel.searchAddressData.postValue(p1)
    }
}
