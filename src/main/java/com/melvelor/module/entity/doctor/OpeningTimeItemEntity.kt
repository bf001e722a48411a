/*
 * Pairs one day label with its list of opening-time strings.
 */
package com.melvelor.module.entity.doctor

import java.io.Serializable

data class OpeningTimeItemEntity(
    val day: String?,
    val time: List<String>?
) : Serializable {
    override fun toString(): String {
        return "OpeningTimeItem(day=$day, time=$time)"
    }
}
