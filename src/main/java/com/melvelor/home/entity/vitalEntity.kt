/*
 * Gson maps the JSON key is_scan onto the String property isScan.
 */
package com.melvelor.home.entity

import com.google.gson.annotations.SerializedName

data class vitalEntity(
    @SerializedName("is_scan")
    val isScan: String
)
