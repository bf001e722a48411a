/*
 * Serializable medicine record; record_id fills id, and intervalDescription defaults to null when
 * the constructor omits it.
 */
package com.melvelor.me.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MedicineEntity(
    @SerializedName("record_id")
    val id: String?,
    val name: String?,
    val interval: String?,
    @SerializedName("interval_description")
    val intervalDescription: String? = null
): Serializable
