/*
 * Unwraps a nearby-doctor result and posts only its items to nearbyDoctorsData.
 */
package com.melvelor.map.vm

import com.melvelor.map.vm.entity.NearbyDoctorEntity

/**
 * 获取附近医生
 */
internal class NearbyDoctorsCallback(
    private val viewModel: MapViewModel
) : (NearbyDoctorEntity?) -> Unit {
    override fun invoke(p1: NearbyDoctorEntity?) {
        if (p1 == null) return
        // A null items field ends the call without posting.
        val items = p1.items ?: return
        viewModel.nearbyDoctorsData.postValue(items)
    }
}
