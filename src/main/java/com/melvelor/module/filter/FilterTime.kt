/*
 * Uses the same key and value scheme as FilterOthers for time filters, with every value held as a
 * string.
 */
package com.melvelor.module.filter

/**
 * 時段
 */
interface FilterTime {

    interface Id {
        companion object {

            const val IS_OPENING = "is_opening"

            const val PERIOD = "period"

            const val IS_QUEUE = "is_queue"

            const val IS_VIDEO = "is_video"
        }
    }

    interface Value {
        companion object {

            //是否得到取值
            const val IS_STATUS_YES = "1"
            const val IS_OPENING_NO = "2"

            /**
             * "0" selects the whole day; "1" to "3" each pick a single period.
             */
            const val PERIOD_ALL_DAY = "0"
            const val PERIOD_MORNING = "1"
            const val PERIOD_AFTERNOON = "2"
            const val PERIOD_NIGHT = "3"
        }
    }
}
