/*
 * Encodes a share thumbnail as PNG bytes, and builds a transaction id from the type followed by
 * the current milliseconds.
 */
package com.melvelor.module.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * 微信分享用的小工具：缩略图转字节，请求的 transaction 标识。
 */
object SendUtils {

    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // The bitmap is recycled only after compress has written to output, so the bytes are
        // already captured.
        if (needRecycle) {
            bmp.recycle()
        }
        return output.toByteArray()
    }

    fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
}
