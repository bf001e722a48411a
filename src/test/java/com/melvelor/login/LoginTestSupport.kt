package com.melvelor.login

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.melvelor.TestServer
import com.melvelor.login.view.LoginActivity
import com.melvelor.module.center.LoginCenter
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

const val AREA = "852"
const val PHONE = "91234567"
const val PASSWORD = "password1"

/** A registered user, logged out (as after installing the app on a new phone). */
fun registeredUser() {
    TestServer.start()
    TestServer.login("+$AREA$PHONE", PASSWORD)
    LoginCenter.clear()
}

fun startLogin(): ActivityController<LoginActivity> =
    Robolectric.buildActivity(LoginActivity::class.java).setup()

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** A finger's tap: a view the code left unclickable takes none. */
fun Activity.tap(id: Int) {
    val view = findViewById<View>(id)
    assertTrue("view ${resources.getResourceEntryName(id)} is not clickable", view.isClickable)
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun smsCode(): String = TestServer.server.lastSmsCode("+$AREA$PHONE")

/** Sends the code from the page's send button and waits for the server's answer. */
fun Activity.sendCode(sendId: Int, codeId: Int) {
    val before = runCatching { smsCode() }.getOrNull()
    tap(sendId)
    // The app has the answer once its countdown has made the button unclickable.
    TestServer.idleUntil {
        runCatching { smsCode() }.getOrNull().let { it != null && it != before } && !findViewById<View>(sendId).isClickable
    }
    type(codeId, smsCode())
}

fun lastToast(): String? {
    val toast = ShadowToast.getLatestToast() ?: return null
    fun first(v: View?): TextView? = when (v) {
        is TextView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { first(v.getChildAt(it)) }
        else -> null
    }
    return first(toast.view)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()?.toString()
}
