/*
 * Distinct Int codes from 2100 to 2103 that keep the capture, photo, file and temp-cache results
 * apart.
 */
package com.melvelor.module.constant

interface RequestCode {

    companion object {
        const val CAPTURE = 2100
        const val SEND_PHOTO = 2101
        const val SEND_FILE = 2102
        const val DELETE_TEMP_CACHE = 2103
    }

}
