package com.melvelor.common.utils

import com.melvelor.common.ext.toMd5String

/**
 * MD5 helpers.
 */
object Md5Util {

    /** Lowercase hex MD5 of [str]. */
    @JvmStatic
    fun getMD5StrL(str: String): String = str.toMd5String()
}
