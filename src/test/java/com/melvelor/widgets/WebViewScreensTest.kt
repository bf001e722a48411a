/*
 * Robolectric tests that open each web view screen with a URL extra and check what it loads, how
 * it handles links, back keys and page callbacks, and how the news screen keeps its favourite flag
 * in step with a test server. The open helper builds the intent, runs the activity through its
 * lifecycle and returns it, and the shadow WebView is then read for the last loaded URL, history
 * steps and JavaScript bridges. Server-backed steps wait with TestServer.idleUntil until the view
 * shows the expected drawable, then read the stored state back from the server.
 */
package com.melvelor.widgets

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import com.melvelor.TestServer
import com.melvelor.module.R
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.utils.IFileUtils
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.webview.BookWebViewActivity
import com.melvelor.module.widget.webview.QueueWebViewActivity
import com.melvelor.module.widget.webview.TWebViewActivity
import com.melvelor.module.widget.webview.WebViewActivity
import com.melvelor.module.widget.webview.WebViewNoTitleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WebViewScreensTest {

    @Before
    fun setUp() {
        // Started before every test, so server calls made by the screens and by the test itself
        // have somewhere to go.
        TestServer.start()
    }

    /**
     * Puts the URL under web_view_url plus any string extras, then runs create, start, resume and
     * visible through setup(); reified A lets A::class.java name the activity.
     */
    private inline fun <reified A : Activity> open(url: String, vararg extras: Pair<String, String>): A {
        val intent = Intent(RuntimeEnvironment.getApplication(), A::class.java).putExtra("web_view_url", url)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /**
     * Idles first so a posted toast is shown; prefers the tvContent text of a custom toast view,
     * otherwise the plain toast text, and gives null if no toast exists.
     */
    private fun lastToast(): String? {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val toast = ShadowToast.getLatestToast() ?: return null
        return toast.view?.findViewById<android.widget.TextView>(R.id.tvContent)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    private fun Activity.webView(): WebView = findViewById(R.id.webView)

    /**
     * Calls onKeyDown directly; the result says whether the activity handled the back key.
     */
    private fun back(activity: Activity) = activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

    @Test
    fun aPageLoadsItsUrlAndBackStepsThroughItsHistory() {
        val activity = open<WebViewActivity>("https://example.org/a")
        val web = shadowOf(activity.webView())
        assertEquals("https://example.org/a", web.lastLoadedUrl)
        // The shadow's history is filled by hand here, standing for the entries a real engine
        // records on each load, so canGoBack reflects two pages.
        web.pushEntryToHistory("https://example.org/a")
        // A link is loaded once, into the same view (the engine records the step).
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(activity.webView(), FakeRequest("https://example.org/b")))
        assertEquals("https://example.org/b", web.lastLoadedUrl)
        web.pushEntryToHistory("https://example.org/b")
        assertTrue(back(activity))
        assertFalse(activity.isFinishing)
        assertEquals(1, web.goBackInvocations)
        // With no page behind, the key goes on to the activity.
        back(activity)
        assertEquals(1, web.goBackInvocations)
    }

    @Test
    fun theTitleBarsBackButtonClosesThePage() {
        val activity = open<WebViewActivity>("https://example.org/a")
        activity.findViewById<BackTitleBar>(R.id.backTitleBar).findViewById<android.view.View>(R.id.imbBack).performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * Reads data.is_favorite from the server's news JSON as a string, 1 or 0 in these tests.
     */
    private fun isFavoriteOnServer(id: String): String =
        TestServer.get("news/$id").getAsJsonObject("data").get("is_favorite").asString

    /**
     * createdFromResId tells which drawable resource the flag ImageView was given, so the state
     * can be compared by resource id.
     */
    private fun flagRes(activity: Activity) = shadowOf(activity.findViewById<ImageView>(R.id.imageButton).drawable).createdFromResId

    @Test
    fun theNewsPageShowsAndTogglesTheFavouriteThroughTheServer() {
        TestServer.login()
        val activity = open<WebViewNoTitleActivity>(NetworkCenter.serverUrl + "web/news/1", "id" to "1")
        assertEquals(NetworkCenter.serverUrl + "web/news/1", shadowOf(activity.webView()).lastLoadedUrl)
        // Waits until the fetched favourite state reaches the view before asserting it.
        TestServer.idleUntil { flagRes(activity) == R.drawable.ic_flag_white }
        assertEquals(R.drawable.ic_flag_white, flagRes(activity))

        activity.findViewById<ImageView>(R.id.imageButton).performClick()
        TestServer.idleUntil { flagRes(activity) == R.drawable.ic_flag_full }
        assertEquals(R.drawable.ic_flag_full, flagRes(activity))
        assertEquals("1", isFavoriteOnServer("1"))
        // Setting the favourite is also expected to show the collection success toast.
        assertEquals(activity.getString(R.string.collection_success), lastToast())

        activity.findViewById<ImageView>(R.id.imageButton).performClick()
        TestServer.idleUntil { flagRes(activity) == R.drawable.ic_flag_white }
        assertEquals(R.drawable.ic_flag_white, flagRes(activity))
        assertEquals("0", isFavoriteOnServer("1"))
    }

    @Test
    fun aLoggedOutReaderIsSentToTheNoAccountScreenAndCannotSetTheFavourite() {
        val activity = open<WebViewNoTitleActivity>(NetworkCenter.serverUrl + "web/news/1", "id" to "1")
        activity.findViewById<ImageView>(R.id.imageButton).performClick()
        assertEquals(com.melvelor.login.view.NoAccountActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The condition never holds, so this just lets 500 ms of work run, proving no late request
        // flips the flag.
        TestServer.idleUntil(500) { false }
        assertEquals(R.drawable.ic_flag_white, flagRes(activity))
        // Logging in here only serves to read the server state, which must still be 0.
        TestServer.login()
        assertEquals("0", isFavoriteOnServer("1"))
    }

    @Test
    fun theVideoPageLoadsItsHandlerFirstThenTheUrlAndAnswersThePagesCalls() {
        TestServer.login()
        val activity = open<TWebViewActivity>("https://video.example.org/room")
        val web = shadowOf(activity.webView())
        // The asset handler page loads first; the target URL is loaded only when that page
        // finishes, and later finishes load nothing more.
        assertEquals("file:///android_asset/UnionPayHandler.html", web.lastLoadedUrl)
        web.webViewClient.onPageFinished(activity.webView(), "file:///android_asset/UnionPayHandler.html")
        assertEquals("https://video.example.org/room", web.lastLoadedUrl)
        // Later pages finishing load nothing more.
        web.webViewClient.onPageFinished(activity.webView(), "https://video.example.org/room")
        assertEquals("https://video.example.org/room", web.lastLoadedUrl)

        val bridge = web.getJavascriptInterface("webBackToAndroid") as TWebViewActivity.WebBackToAndroid
        assertEquals(LoginCenter.memberId, bridge.getMemberId())
        assertEquals("isOk", bridge.getAppVersion())
        LoginCenter.isGoToHistory = true
        bridge.getCloseHistory()
        // Although isGoToHistory was just set true, setOpenHistory is expected to answer false
        // once getCloseHistory has run.
        assertEquals("false", bridge.setOpenHistory())

        // Links that are not web pages go to the app that opens them.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(activity.webView(), FakeRequest("tel:85212345678")))
        assertFalse(web.webViewClient.shouldOverrideUrlLoading(activity.webView(), FakeRequest("https://video.example.org/next")))
        // A download is expected to start an ACTION_VIEW intent for its URL rather than download
        // in place.
        activity.onDownloadStart("https://video.example.org/report.pdf", null, null, "application/pdf", 10)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://video.example.org/report.pdf", opened.dataString)

        bridge.onBack()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theVideoPageLoadsNoUrlThatIsNotAWebPage() {
        // A javascript: URL must never be loaded after the handler page finishes; the last load
        // stays the asset page.
        val activity = open<TWebViewActivity>("javascript:alert(1)")
        val web = shadowOf(activity.webView())
        web.webViewClient.onPageFinished(activity.webView(), "file:///android_asset/UnionPayHandler.html")
        assertEquals("file:///android_asset/UnionPayHandler.html", web.lastLoadedUrl)
    }

    @Test
    fun theQueuePageSavesTheTicketImageIntoThePictureFolder() {
        val activity = open<QueueWebViewActivity>("https://example.org/queue")
        // Permissions are granted only after the activity opens, but before checkPermissions,
        // which needs them to write the file.
        shadowOf(activity.application).grantPermissions(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        assertTrue(shadowOf(activity.webView()).getJavascriptInterface("CallAndroidToSave") != null)
        activity.checkPermissions(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Expecting exactly one png assumes the picture folder held none before this test.
        val saved = File(IFileUtils.getPicturePath()).listFiles { f -> f.name.endsWith(".png") }!!
        assertEquals(1, saved.size)
        assertEquals("保存成功！", lastToast())
    }

    @Test
    fun theBookingPageClosesWhenThePageCallsBack() {
        val activity = open<BookWebViewActivity>("https://example.org/book")
        assertEquals("https://example.org/book", shadowOf(activity.webView()).lastLoadedUrl)
        (shadowOf(activity.webView()).getJavascriptInterface("go2b2CallAndroid") as BookWebViewActivity.WebBackToAndroid).callBack()
        // Waits up to 200 ms since the close may be posted rather than immediate.
        TestServer.idleUntil(200) { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    /**
     * A minimal request for driving shouldOverrideUrlLoading: main frame, user gesture, GET, no
     * headers.
     */
    private class FakeRequest(private val u: String) : android.webkit.WebResourceRequest {
        override fun getUrl() = android.net.Uri.parse(u)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
