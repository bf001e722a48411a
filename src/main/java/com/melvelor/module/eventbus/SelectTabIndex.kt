/*
 * Groups tab index constants 0 to 4 with the SELECT_KEY string key.
 */
package com.melvelor.module.eventbus

object SelectTabIndex {
    const val SELECT_KEY = "SELECT_KEY"
    const val HOME = 0
    const val DOCTOR = 1
    const val MAP = 2
    const val INFORMATION_PAGE = 3
    const val ME = 4
}
