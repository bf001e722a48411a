/*
 * Reads every activity the package manager lists for the app, keeps those under the com.melvelor.
 * prefix except the WeChat answer handler, and launches each for a logged-in user. A screen passes
 * if it finishes itself or puts at least one view under the content root. Failures are collected
 * as "name: exception" lines rather than stopping at the first one.
 */
package com.melvelor.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.ViewGroup
import com.melvelor.TestServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Every screen of the manifest opens for a logged-in user and shows its content. */
@RunWith(RobolectricTestRunner::class)
class AllScreensTest {

    @Test
    fun everyActivityOfTheManifestOpens() {
        TestServer.start()
        TestServer.login()
        val app = RuntimeEnvironment.getApplication()
        val screens = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
            .map { it.name }.filter { it.startsWith("com.melvelor.") }
            // WeChat's answer handler has no screen of its own (AppShellTest hands it its answers).
            .filter { it != com.melvelor.app.wxapi.WXEntryActivity::class.java.name }
        // runCatching turns any throw, including a failed check, into a failure line. Screens that
        // succeed give null and drop out of the list.
        val failed = screens.mapNotNull { name ->
            runCatching {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(name) as Class<Activity>
                val controller = Robolectric.buildActivity(type, Intent(app, type)).setup()
                // The condition never holds, so the call can only end at its limit of 300. This
                // gives pending work time to run before the content is inspected.
                TestServer.idleUntil(300) { false }
                val content = controller.get().findViewById<ViewGroup>(android.R.id.content)
                check(controller.get().isFinishing || content.childCount > 0) { "no content" }
                controller.pause().stop().destroy()
            }.exceptionOrNull()?.let { "$name: $it" }
        }
        // Comparing against an empty string makes one failure message list every broken screen at
        // once.
        assertEquals("", failed.joinToString("\n"))
    }
}
