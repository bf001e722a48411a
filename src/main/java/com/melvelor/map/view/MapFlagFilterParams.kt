package com.melvelor.map.view

/**
 * The map's filter chips as request values: each non-null field becomes one filter[...] param.
 */
class MapFlagFilterParams {
    var districtId: String? = null
    var subjectId: String? = null
    var period: String? = null
    var isOpening: String? = null
    var gender: String? = null
    var isCoupon: String? = null
    var isHealthSystem: String? = null
    var isColorectalCancer: String? = null

    companion object
}
