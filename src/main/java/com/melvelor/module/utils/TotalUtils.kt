package com.melvelor.module.utils

import java.text.DecimalFormat

/**
 * Amounts as shown in lists.
 */
object TotalUtils {

    /**
     * An amount with thousands separators, e.g. "500000" gives "500,000"; an empty amount gives "0"
     * and text that is not a number is shown as it is.
     */
    fun dataFormat(total: String?): String {
        if (total.isNullOrBlank()) return "0"
        val number = total.trim().toBigDecimalOrNull() ?: return total
        return DecimalFormat("#,##0.##").format(number)
    }
}
