package com.melvelor.map.view

import com.melvelor.map.vm.entity.MapFlagEntity

/**
 * 轉換 MapFlagEntity 為 MapFlagFilterParams
 */
fun MapFlagFilterParams.Companion.convert(filterData: List<MapFlagEntity>?): MapFlagFilterParams? {
    // Null or empty input yields null rather than empty params.
    if (filterData == null || filterData.isEmpty()) return null
    val cmd = MapFlagFilterParams()
    filterData.forEach {
        // Type 1 sets the district, 2 the subject, 3 period or opening by id, and 4 the remaining
        // flags. A later item of the same kind overwrites an earlier one.
        if (it.type == 1) {
            cmd.districtId = it.id
        } else if (it.type == 2) {
            cmd.subjectId = it.id
        } else if (it.type == 3) {
            if (it.id == "period") {
                cmd.period = it.value
            }
            if (it.id == "is_opening") {
                cmd.opening = it.value
            }
        } else if (it.type == 4) {
            if (it.id == "gender") {
                // Any gender value other than 1 or 2 is sent as 0.
                cmd.gender = when (it.value) {
                    "1" -> "1"
                    "2" -> "2"
                    else -> "0"
                }
            }
            // These flags become 1 just by being present, and their value is ignored.
            if (it.id == "is_coupon") {
                cmd.coupon = "1"
            }
            if (it.id == "is_health_system") {
                cmd.healthSystem = "1"
            }
            if (it.id == "is_colorectal_cancer") {
                cmd.colorectalCancer = "1"
            }
        }
    }
    return cmd
}
