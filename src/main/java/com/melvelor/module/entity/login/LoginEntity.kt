/*
 * Holds a logged-in user's token and profile, with Gson mapping snake_case JSON keys onto
 * camelCase properties, and every field a nullable string.
 */
package com.melvelor.module.entity.login

import com.google.gson.annotations.SerializedName

data class LoginEntity(
    val token: String?,
    val level: String?,
    val phone: String?,
    @SerializedName("real_name")
    val realName: String?,
    @SerializedName("id_card_region")
    val idCardRegion: String?,
    @SerializedName("id_card_number")
    val idCardNumber: String?,
    val email: String?,
    val gender: String?,
    val birth: String?,
    @SerializedName("register_date")
    val registerData: String?,
    @SerializedName("invite_code")
    val inviteCode: String?,
    val avatar: String?,
    @SerializedName("is_sign_remind")
    val isSignRemind: String?,
    @SerializedName("member_id")
    val memberId: String?
) {
    /**
     * This replaces the data-class toString: it prints every field except idCardRegion and
     * idCardNumber, and labels memberId as member_id.
     */
    override fun toString(): String {
        return "LoginEntity(token=$token, level=$level, phone=$phone, realName=$realName, " +
                "email=$email, gender=$gender, birth=$birth, " +
                "registerData=$registerData, inviteCode=$inviteCode, avatar=$avatar," +
                " isSignRemind=$isSignRemind" +
                ",member_id=$memberId" +
                ")"
    }
}
