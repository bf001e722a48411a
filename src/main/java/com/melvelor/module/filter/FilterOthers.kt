/*
 * Filter keys sit in Id and their string values in Value, with value names prefixed by the key
 * they belong to and YES and NO for the three flag keys. The same string means different things
 * per key, so "0" is both MEDICAL_ALL and GENDER_ALL.
 */
package com.melvelor.module.filter

/**
 * 其他
 */
interface FilterOthers {

    interface Id{
        companion object {
            const val IS_COLORECTAL_CANCER = "is_colorectal_cancer"
            const val IS_HEALTH_SYSTEM = "is_health_system"
            const val IS_COUPON = "is_coupon"
            const val MEDICAL_CLASS = "medical_class"
            const val GENDER = "gender"
        }
    }

    interface Value{

        companion object{

            const val YES = "1"

            const val NO = "2"

            const val MEDICAL_ALL = "0"

            const val MEDICAL_CHINESE = "101"

            const val MEDICAL_WESTERN = "102"

            const val GENDER_ALL = "0"

            const val GENDER_MALE = "1"

            const val GENDER_FEMALE = "2"
        }

    }

}
