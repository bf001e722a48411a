/*
 * Wraps one SharedPreferences instance with typed put and get calls, each write using its own
 * editor and apply(), so every call is saved as a separate asynchronous commit. Types the store
 * lacks become strings: a Double as its text, a Serializable as Base64 of its Java serialization,
 * and the matching getter turns the string back. A key must be read with the getter that matches
 * the put overload that wrote it, since the stored type follows that overload.
 */
package com.melvelor.common.preferences

import android.content.SharedPreferences
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * 代理 SharedPreference 操作
 *
 * @param preferences SharedPreference 接口
 */
class SnPreferenceOperator(private val preferences: SharedPreferences) {

    fun clear() {
        preferences.edit().apply {
            clear()
            apply()
        }
    }

    /**
     * With no keys given it returns before opening an editor; otherwise all removals go out in one
     * commit.
     */
    fun remove(vararg keys: String) {
        if (keys.isEmpty()) {
            return
        }

        preferences.edit().apply {
            for (k in keys) {
                remove(k)
            }
            apply()
        }
    }

    fun checkExist(key: String): Boolean {
        return preferences.contains(key)
    }

    fun put(key: String, value: Boolean) {
        preferences.edit().apply {
            putBoolean(key, value)
            apply()
        }
    }

    fun put(key: String, value: Int) {
        preferences.edit().apply {
            putInt(key, value)
            apply()
        }
    }

    fun put(key: String, value: Long) {
        preferences.edit().apply {
            putLong(key, value)
            apply()
        }
    }

    fun put(key: String, value: Float) {
        preferences.edit().apply {
            putFloat(key, value)
            apply()
        }
    }

    fun put(key: String, value: Double) {
        preferences.edit().apply {
            // The store has no double type, so the value is kept as text, which getDouble parses
            // back.
            putString(key, value.toString())
            apply()
        }
    }

    /**
     * A String argument resolves to this overload rather than the Serializable one, so strings are
     * stored as plain text.
     */
    fun put(key: String, value: String) {
        preferences.edit().apply {
            putString(key, value)
            apply()
        }
    }

    fun put(key: String, value: Serializable) {
        try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream: ObjectOutputStream?
            objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(value)
            // Base64 turns the serialized bytes into text the string store can hold; DEFAULT mode
            // may insert line breaks, which decode accepts.
            val data = String(
                Base64.encode(
                    byteArrayOutputStream.toByteArray(),
                    Base64.DEFAULT
                ),
                Charsets.UTF_8
            )
            preferences.edit().apply {
                putString(key, data)
                apply()
            }
        } catch (e: IOException) {
            // If serialization fails, for example on a field that is not serializable, the error
            // is only logged and the key keeps its old value.
            e.printStackTrace()
        }
    }

    fun getInt(key: String, defValue: Int): Int {
        return preferences.getInt(key, defValue)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    fun getLong(key: String, defValue: Long): Long {
        return preferences.getLong(key, defValue)
    }

    fun getFloat(key: String, defValue: Float): Float {
        return preferences.getFloat(key, defValue)
    }

    fun getDouble(key: String, defValue: Double): Double {
        var result = defValue
        try {
            // The default's own text is passed, so a missing key parses back to defValue.
            val value = preferences.getString(key, defValue.toString())
            if (value != null) {
                result = value.toDouble()
            }
        } catch (e: NumberFormatException) {
            // Text that is not a number leaves result at defValue.
            e.printStackTrace()
        }
        return result
    }

    fun getString(key: String, defValue: String): String? {
        return preferences.getString(key, defValue)
    }

    fun <T : Serializable> getSerializable(key: String): T? {
        try {
            val data = preferences.getString(key, null)
            // A missing key or an empty string yields null without decoding.
            if (data != null && data != "") {
                val base64Bytes = Base64.decode(data, Base64.DEFAULT)
                val bais = ByteArrayInputStream(base64Bytes)
                val ois = ObjectInputStream(bais)
                // The cast is unchecked, so a stored object of another type is not caught here and
                // fails only where the caller uses it as T.
                return ois.readObject() as T
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

}
