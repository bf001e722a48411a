/*
 * Gson-mapped response envelope holding a string status code, optional message, typed payload, and
 * optional "_links" and "_meta" objects.
 */
package com.melvelor.common.net.entity

import com.google.gson.annotations.SerializedName

data class SnResponseEntity <T>(
    @SerializedName(value = "code")
    var code: String = "1000",
    @SerializedName(value = "message")
    var message: String? = null,
    var data: T,
    @SerializedName(value = "_links")
    var links: LinkEntity?,
    @SerializedName(value = "_meta")
    var meta: MetaEntity?
) {
    /**
     * Gives Gson a no-argument constructor; data starts as an unchecked null.
     */
    @Suppress("UNCHECKED_CAST")
    private constructor() : this(data = null as T, links = null, meta = null)

    override fun toString(): String {
        return "SnResponseEntity(code='$code', message=$message, data=$data,links=$links,meta=$meta)"
    }
}
