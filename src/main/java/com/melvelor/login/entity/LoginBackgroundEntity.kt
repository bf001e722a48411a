/*
 * Holds one login background image URL, read from the JSON field img_url and left null when that
 * field is absent.
 */
package com.melvelor.login.entity

import com.google.gson.annotations.SerializedName

data class LoginBackgroundEntity(@SerializedName("img_url") val imgUrl: String?)
