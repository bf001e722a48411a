/*
 * Input filter that rejects an insertion containing emoji-like characters and shows a toast
 * instead of accepting it.
 */
package com.melvelor.module.utils

import android.text.InputFilter
import android.text.Spanned

import com.hjq.toast.ToastUtils

class EmojiExcludeFilter : InputFilter {
    override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
    ): CharSequence? {
        if (source != null && source.isNotEmpty()) {
            for (i in start until end) {
                val type = Character.getType(source[i])
                // Surrogate halves (most emoji lie outside the Basic Multilingual Plane) and
                // OTHER_SYMBOL characters both trigger rejection.
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                    ToastUtils.show("抱歉，目前不支持發送表情包")
                    // Returning "" discards the whole inserted range, not only the offending
                    // character.
                    return ""
                }
            }
        }
        // Null tells InputFilter to keep the source text as typed.
        return null
    }
}
