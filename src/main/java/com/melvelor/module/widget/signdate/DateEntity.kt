/*
 * One calendar cell: its yyyy-MM-dd date, day number and signed flag.
 */
package com.melvelor.module.widget.signdate

import com.melvelor.module.R

data class DateEntity(
    var date: String? = null,
    var day: Int = 0,
    var status: Boolean = false,
    var colorRes: Int = R.color.text_light_gray
)
