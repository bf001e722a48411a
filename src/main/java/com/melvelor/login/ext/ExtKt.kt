/*
 * Converts a Facebook Graph response into an FbUserEntity and builds a plus-prefixed phone number
 * string. toFbUser returns null when the receiver or its JSON body is null, or when parsing fails.
 */
package com.melvelor.login.ext

import com.facebook.GraphResponse
import com.melvelor.module.entity.facebook.FbUserEntity
import org.json.JSONException

/**
 * 获取facebook user信息
 */
fun GraphResponse?.toFbUser(fbToken: String?): FbUserEntity? {
    var fbUser: com.melvelor.module.entity.facebook.FbUserEntity? = null
    try {
        // A null response or a response without a JSON body skips the block, so fbUser stays null.
        val it = this?.jsonObject
        it?.also {
            // A missing picture, data, url, name or id field throws a JSONException, which is
            // caught below, so the function returns null instead of a partial user.
            val pictureObj = it.getJSONObject("picture")
            val dataObj = pictureObj.getJSONObject("data")
            val headUrl: String? = dataObj.getString("url")
            val username: String? = it.getString("name")
            val id: String? = it.getString("id")
            val email = when {
                it.has("email") -> {
                    it.getString("email")
                }
                else -> {
                    null
                }
            }
            fbUser = FbUserEntity(
                picture = headUrl,
                name = username,
                id = id,
                email = email,
                token = fbToken
            )
        }
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    return fbUser
}

/**
 * Concatenates with no separator, e.g. areaCode "1" and phone "5550100" give "+15550100".
 */
fun phoneNumFormat(areaCode: String, phone: String): String = "+$areaCode$phone"
