/*
 * Holds the string keys used to pass values between screens. They are compile-time constants in
 * the companion of an otherwise empty interface, so callers read them as AppIntentConst.NAME
 * without creating an instance.
 */
package com.melvelor.module.constant

/**
 * 参数传递规范
 */
interface AppIntentConst {

    companion object {


        /**
         * Each value is only a lookup key, so the sender and the receiver must use the same
         * constant. A key spelled differently on one side will not match.
         */
        const val DOCTOR = "doctor"
        const val CLINIC_ID = "clinic_id"
        const val PICTURE = "picture"
        const val IS_LIKE = "is_like"
        const val NAME = "name"
        const val TIME = "time"
        const val DATE = "date"
        const val ADDRESS = "address"

        const val UPDATE_RECORD = "update_record"
        const val RECORD = "record"
        const val UPDATE_BOOK = "update_book"
        const val BOOK_NUMBER = "book_number"

        const val ICOIN = "icoin"

        const val ID = "id"
        const val STATUS = "status"

        const val USER_INFO = "user_info"

        const val IS_NEED_CLEAN = "is_need_clean"

        const val REDIRECT = "redirect"
        const val REDIRECT_PATH = "redirect_path"

        const val SERIAL_DOCTOR_ENTITY = "serial_doctor_entity"
        const val SERIAL_APPLY_WAITING_ENTITY = "serial_apply_waiting_entity"
        const val SERIAL_VIDEO_STATUS_ENTITY = "serial_video_status_entity"

        const val SUBJECT_ENTITY = "subject_entity"
        const val SUBJECT_ENTITY_CHILDREN = "subject_entity_children"
        const val URL = "url"

        const val WEB_VIEW_URL = "web_view_url"

        const val ADDRESS_ID = "address_id"
        const val DOCTOR_ID = "doctor_id"



    }

}
