/*
 * Holds a news detail's favorite status, read by Gson from is_favorite as a nullable string.
 */
package com.melvelor.module.entity.infomation

import com.google.gson.annotations.SerializedName

data class NewsDetailEntity(
    @SerializedName("is_favorite")
    val isFavorite: String?
)
