/*
 * Maps one banner from snake_case JSON keys, with every field nullable.
 */
package com.melvelor.home.entity

import com.google.gson.annotations.SerializedName

data class BannerEntity (
    @SerializedName("banner_id") val bannerId: String?, @SerializedName("image_url") val imageUrl: String?, @SerializedName("web_url") val webUrl: String?
)
