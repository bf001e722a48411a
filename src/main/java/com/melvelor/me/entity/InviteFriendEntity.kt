/*
 * Invitation counts kept as strings; the JSON key invite_code fills invitationCode.
 */
package com.melvelor.me.entity

import com.google.gson.annotations.SerializedName

data class InviteFriendEntity(
    val times: String?,
    val coins: String?,
    @SerializedName("invite_code")
    val invitationCode: String?
)
