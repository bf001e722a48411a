package com.melvelor

import android.os.Looper
import android.provider.Settings
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.melvelor.common.ext.toMd5String
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.entity.login.LoginEntity
import com.melvelor.module.net.NetworkCenter
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The tests' side of the stand-in server: started on a free port (stub.port=0), its state fresh. */
object TestServer {

    val server: StubServer get() = StubServer.ensureStarted()

    /** A fresh server state, the app pointed at it and logged out. */
    fun start(): StubServer {
        // The device's part: every device has an ANDROID_ID (the home tab reads it).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        server.reset()
        NetworkCenter.serverUrl = "http://127.0.0.1:${server.port()}/"
        LoginCenter.clear()
        return server
    }

    /** Posts a form straight to the server (the test's own requests) and returns the envelope. */
    fun post(path: String, vararg fields: Pair<String, String>): JsonObject {
        val body = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(NetworkCenter.serverUrl + path).post(body).build()
        OkHttpClient().newCall(request).execute().use {
            return Gson().fromJson(it.body!!.string(), JsonObject::class.java)
        }
    }

    /** A GET straight to the server as the logged-in user; returns the envelope. */
    fun get(path: String): JsonObject {
        val url = NetworkCenter.serverUrl + path + (if ('?' in path) "&" else "?") + "token=" + LoginCenter.token
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
            return Gson().fromJson(it.body!!.string(), JsonObject::class.java)
        }
    }

    /** Registers a user through the server and stores its login in LoginCenter, as a log-in does. */
    fun login(phone: String = "+85291234567", password: String = "password1"): LoginEntity {
        val md5 = password.toMd5String()
        post("authentication/sms", "phone" to phone, "type" to "1")
        post("user/register", "phone" to phone, "captcha" to server.lastSmsCode(phone),
            "password" to md5, "password_repeat" to md5)
        val data = post("user/login", "phone" to phone, "password" to md5).getAsJsonObject("data")
        val entity = Gson().fromJson(data, LoginEntity::class.java)
        LoginCenter.onLoginSuccess(phone.substring(1, 4), phone.substring(4), md5, entity)
        return entity
    }

    /** Runs the main looper until [done] holds (network answers arrive on other threads). */
    fun idleUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
