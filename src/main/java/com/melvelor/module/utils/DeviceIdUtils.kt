/*
 * Reads the ANDROID_ID secure setting through the context's resolver; a null answer becomes an
 * empty string.
 */
package com.melvelor.module.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * The device's id, sent as device_token.
 */
object DeviceIdUtils {

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
