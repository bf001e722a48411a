/*
 * Kotlin extension helpers for Android code: listener shortcuts, visibility setters, resource
 * lookups that tolerate a null receiver, typed field access on a router request, and string and
 * number formatting. The resource getters return a fallback instead of throwing: 0, an empty
 * string or null. The Activity versions also return that fallback when the activity is finishing.
 * formatPrice depends on round: round first produces a plain decimal string with at most two
 * fraction digits, then formatPrice trims trailing zeros from it.
 */
package com.melvelor.common.ext

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.sankuai.waimai.router.core.UriRequest
import java.math.BigDecimal
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.regex.Pattern

/**
 * Extension function to simplify setting an afterTextChanged action to EditText components.
 */
inline fun EditText.afterTextChanged(crossinline afterTextChanged: (value: String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // A null Editable is passed on as the text "null", because toString on a nullable
            // receiver returns that.
            afterTextChanged.invoke(editable.toString())
        }

        // Only the after-change callback is forwarded; the other two TextWatcher callbacks do
        // nothing.
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
}

inline fun CompoundButton.onCheckedChanged(crossinline onCheckedChanged: (buttonView: CompoundButton, isChecked: Boolean) -> Unit) {
    this.setOnCheckedChangeListener { button, isChecked ->
        onCheckedChanged(button, isChecked)
    }
}

inline fun View.onClick(crossinline onClick: (view: View) -> Unit) {
    setOnClickListener {
        onClick(it)
    }
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun Context?.getResColor(resId: Int): Int {
    // A null context gives 0 instead of a resolved color.
    return if (this == null) 0 else ContextCompat.getColor(this, resId)
}

fun Context?.getStr(resId: Int): String {
    return this?.getString(resId) ?: ""
}

fun Context?.getResDrawable(resId: Int): Drawable? {
    return if (this == null) null else ContextCompat.getDrawable(this, resId)
}

fun Fragment?.getResDrawable(resId: Int): Drawable? {
    // Delegates to the Context version, so a fragment with no attached context also yields null.
    return if (this == null) null else this!!.context.getResDrawable(resId)
}

fun Activity?.getResDrawable(resId: Int): Drawable? {
    // A finishing activity is treated the same as a null one.
    return if (this == null || isFinishing) null else ContextCompat.getDrawable(this, resId)
}

fun Activity?.getResColor(resId: Int): Int {
    return if (this == null || isFinishing) 0 else ContextCompat.getColor(this, resId)
}

fun Activity?.getStr(resId: Int): String {
    return if (this == null || isFinishing) "" else getString(resId)
}

/**
 * The reified type supplies the class argument, so getField<String>("k") calls
 * getField(String::class.java, "k").
 */
inline fun <reified T : Any> UriRequest.getField(key: String): T {
    return getField(T::class.java, key)
}

/**
 * Checks whether the receiver looks like an e-mail address, such as xxxx@xx.xx
 *
 * @return false for null, empty or blank strings, otherwise whether the pattern matches
 */
fun String?.isEmail(): Boolean {
    if (this==null) return false
    if (isEmpty() || isBlank()) {
        return false
    }
    val pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")
    return pattern.matcher(this).matches()
}

fun String.toMd5String(): String {
    try {
        val algorithm = MessageDigest.getInstance("MD5")
        algorithm.reset()
        algorithm.update(this.toByteArray())
        val messageDigest = algorithm.digest()
        val hexString = StringBuffer()
        for (b in messageDigest) {
            // Masking with 0xFF turns a signed byte into 0..255, so byte -1 becomes "ff". A single
            // digit is padded, so 10 becomes "0a". The result is always 32 lowercase hex
            // characters.
            var h = Integer.toHexString(0xFF and b.toInt())
            if (h.length == 1) {
                hexString.append("0").append(h)
            } else {
                hexString.append(h)
            }
        }
        return hexString.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace();
        // If MD5 is unavailable, the input is returned unchanged instead of a hash.
        return this
    }
}

fun TextView.midLine() {
    paint.isAntiAlias = true
    // Assigning flags replaces every existing paint flag, leaving only strike-through and
    // anti-alias.
    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
}

fun Double?.formatPrice(): String {
    if (this == null) {
        return ""
    }
    var doubleString = this.round()
    if (doubleString.isEmpty() || doubleString.isBlank()) {
        return "0"
    }
    // Fraction digits that are all zeros are dropped, and a trailing zero is trimmed. "12.0"
    // becomes "12", "3.50" would become "3.5", and "12.3" stays as it is.
    if (doubleString.contains(".")) {
        val strings = doubleString.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val chars = strings[1].toCharArray()
        if (chars.size > 1) {
            if (chars[0] == '0' && chars[1] == '0') {
                doubleString = strings[0]
            } else if (chars[1] == '0') {
                doubleString = strings[0] + "." + chars[0]
            }
        } else {
            if (chars[0] == '0') {
                doubleString = strings[0]
            }
        }
    }
    return doubleString
}

fun Double.round(scale: Int = 2): String {
    // Building from toString keeps the decimal as written rather than its binary expansion.
    // ROUND_UP rounds away from zero, so 1.231 becomes 1.24 and -1.231 becomes -1.24.
    var bd = BigDecimal(this.toString())
    bd = bd.setScale(scale, BigDecimal.ROUND_UP)
    // Converting back to Double drops trailing zeros, so 1.20 gives "1.2". Magnitudes of 10^7 or
    // more come out in scientific notation, for example "1.0E7".
    return bd.toDouble().toString()
}
