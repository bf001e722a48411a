/*
 * Opens the private "sn_preferences" SharedPreferences and wraps it in a new SnPreferenceOperator
 * on each getDefault call.
 */
package com.melvelor.common.preferences

import android.content.Context

/**
 * 默认 SharedPreference 的操作入口
 */
object SnPreferenceManager {

    private const val DEFAULT_NAME = "sn_preferences"

    fun getDefault(context: Context): SnPreferenceOperator =
        SnPreferenceOperator(context.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE))
}
