/*
 * Keeps the access token under one fixed key in the default preference store: a null token is
 * saved as an empty string, and a missing one reads back as empty.
 */
package com.melvelor.common.net.token

import android.content.Context
import com.melvelor.common.preferences.SnPreferenceManager

object TokenCenter {

    private const val ACCESS_TOKEN = "access_token"

    fun setToken(context: Context, value: String?) {
        SnPreferenceManager.getDefault(context).put(ACCESS_TOKEN, value ?: "")
    }

    fun getToken(context: Context): String? {
        return SnPreferenceManager.getDefault(context).getString(ACCESS_TOKEN, "")
    }
}
