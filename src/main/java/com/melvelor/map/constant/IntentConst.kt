/*
 * Intent extra keys for the map search screen. MapFragment puts these same two strings as
 * literals.
 */
package com.melvelor.map.constant

interface IntentConst {

    companion object {
        /**
         * 已選擇的篩選資料
         */
        const val SELECTED_FILTER_DATA = "selected_filter_data"

        /**
         * 是否顯示篩選 bar
         */
        const val IS_SHOW_FILTER_BAR = "is_show_filter_bar"

    }

}
