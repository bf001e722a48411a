/*
 * Relative request paths for the map and doctor endpoints. The detail path holds a {doctor_id}
 * placeholder, which each request must fill.
 */
package com.melvelor.map.constant

interface ApiConst {

    companion object {
        /**
         * 搜尋地址
         */
        const val SEARCH_ADDRESS = "map/search-address"

        /**
         * 取得歷史紀錄
         */
        const val BEST_HISTORY = "map/best-history"

        /**
         * 搜尋醫生
         */
        const val NEARBY_DOCTORS = "map/doctors"

        /**
         * 取得醫生資料
         */
        const val DETAILS = "doctor/{doctor_id}"

    }

}
