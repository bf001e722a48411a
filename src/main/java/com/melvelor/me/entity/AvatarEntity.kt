/*
 * Avatar record; Gson fills avatarPath from the JSON key avatar_path.
 */
package com.melvelor.me.entity

import com.google.gson.annotations.SerializedName

data class AvatarEntity(
    @SerializedName("avatar_path")
    val avatarPath: String?,
    val level: String?
)
