/*
 * Gson maps d_id to id and p_id to pId, and all three fields may be null.
 */
package com.melvelor.module.entity.filter

import com.google.gson.annotations.SerializedName

data class PlaceEntity (
    @SerializedName("d_id")
    val id:String?,
    @SerializedName("p_id")
    val pId:String?,
    @SerializedName("name")
    val name:String?,
        )
