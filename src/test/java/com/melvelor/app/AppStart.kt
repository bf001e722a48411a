package com.melvelor.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melvelor.TestServer
import com.melvelor.module.net.NetworkCenter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start command (README): the app in its host, Robolectric, against the stand-in server.
 * It creates the manifest's Application, launches the launcher Activity and prints what it shows.
 * Not a test: its name keeps it out of `mvn test`; run it with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        TestServer.start()
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}, server: ${NetworkCenter.serverUrl}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: run {
            println("No launcher Activity in the manifest yet.")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, Intent(launch)).setup().get()
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(40)
        }
        println("Screen: ${activity.javaClass.simpleName}")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
