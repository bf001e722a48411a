package com.melvelor.common.utils

import com.melvelor.common.ext.toMd5String

/**
 * MD5 digests as hex text.
 */
object Md5Util {

    /** The MD5 of [text] in lowercase hex. */
    fun getMD5StrL(text: String): String = text.toMd5String().lowercase()
}
