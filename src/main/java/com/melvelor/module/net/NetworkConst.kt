/*
 * Reads the API host string from app resources via the given context.
 */
package com.melvelor.module.net

import android.content.Context
import com.melvelor.module.R

class NetworkConst {
    companion object {
        fun serverUrl(context: Context):String = context.resources.getString(R.string.api_host)
    }
}
