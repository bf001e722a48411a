/*
 * Checks that the manifest's Application sets the network server URL from the api_host string and
 * that its background start-up creates a pictures folder, which IFileUtils then reports as the
 * picture path. The folder lives under external files when available, else internal files.
 */
package com.melvelor.app

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.melvelor.module.R
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.utils.IFileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun theManifestsApplicationStartsAndRunsItsBackgroundInit() {
        val app = RuntimeEnvironment.getApplication() as AppApplication
        assertEquals(app.getString(R.string.api_host), NetworkCenter.serverUrl)
        // initInBackground runs on AsyncTask's thread and makes the picture folder.
        val pictures = File(app.getExternalFilesDir(null) ?: app.filesDir, "pictures")
        // The test polls up to 100 times, 20 ms apart plus looper idling, because the folder
        // appears asynchronously.
        for (i in 0 until 100) {
            if (pictures.isDirectory) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(pictures.isDirectory)
        assertEquals(pictures.absolutePath, IFileUtils.getPicturePath())
    }
}
