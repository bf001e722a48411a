package com.melvelor.module.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * Helpers for WeChat share requests.
 */
object SendUtils {

    /** The bitmap as PNG bytes; [needRecycle] recycles the bitmap afterwards. */
    @JvmStatic
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) bmp.recycle()
        return output.toByteArray()
    }

    /** A unique transaction id for a request of [type]. */
    @JvmStatic
    fun buildTransaction(type: String?): String =
        if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
}
