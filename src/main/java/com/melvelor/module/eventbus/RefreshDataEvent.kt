/*
 * Carries an Int type code; the constants below name its five values, 0 to 4.
 */
package com.melvelor.module.eventbus

data class RefreshDataEvent(val type: Int)

const val REFRESH_USER_INFO = 0
const val REFRESH_BALANCE = 1
const val SEND_WE_CHAT = 2
const val REFRESH_BOOKING = 3
const val REFRESH_VIDEO = 4
