/*
 * Holds one activity, filling url and picUrl from JSON keys "web" and "image".
 */
package com.melvelor.home.entity

import com.google.gson.annotations.SerializedName

data class ActivityEntity(val id: String?, @SerializedName("web") val url: String?, @SerializedName("image") val picUrl: String?)
