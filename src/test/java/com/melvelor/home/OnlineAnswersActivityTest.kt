/*
 * Tests the online answers chat and the online shop, each opened as the app opens it: a router
 * request, then the started intent built into the activity class it names. setUp starts the
 * TestServer, logs in and fetches the chat channel that say() posts user messages to. In these
 * tests each posted message gets an automatic reply from the server, so each say adds two history
 * entries. Messages are checked in the adapter's data, own and other rows are told apart by which
 * layout they contain, and uploads are driven by feeding picker results back through Robolectric.
 */
package com.melvelor.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.melvelor.TestServer
import com.melvelor.home.HomeTestSupport.waitFor
import com.melvelor.home.entity.OnlineEntity
import com.melvelor.home.online.OnlineAdapter
import com.melvelor.home.online.OnlineAnswersActivity
import com.melvelor.home.shop.OnlineShopActivity
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.doctor.view.activity.PictureViewActivity
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.router.RouterManagerUiConstant
import com.melvelor.module.widget.webview.WebViewActivity
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import com.melvelor.module.R as ModuleR

@RunWith(RobolectricTestRunner::class)
class OnlineAnswersActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var channel: String

    @Before
    fun setUp() {
        TestServer.start()
        TestServer.login()
        // Fetches the type-1 channel for the logged-in user. Messages posted to it through say()
        // appear in the screen's history.
        channel = HomeTestSupport.get("chat/channel?type=1").getAsJsonObject("data").get("channel").asString
    }

    private fun say(text: String) =
        TestServer.post("chat/online?token=${LoginCenter.token}", "channel_id" to channel, "message" to text, "message_type" to "1")

    /** The screen as the app opens it: through its router path. */
    private fun open(route: String = RouterManagerUiConstant.ONLINE_ANSWERS_ACTIVITY): Activity {
        Router.startUri(DefaultUriRequest(app, route))
        val intent = shadowOf(app).nextStartedActivity
        // The class comes from the started intent rather than being fixed, so the same helper
        // opens whatever screen the route maps to. The cast is unchecked.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun messages(a: Activity): List<OnlineEntity> =
        (a.findViewById<RecyclerView>(R.id.recyclerView).adapter as OnlineAdapter).data

    /**
     * The last laid-out row, or null when the list has none.
     */
    private fun lastRow(a: Activity): View = a.findViewById<RecyclerView>(R.id.recyclerView).let { it.getChildAt(it.childCount - 1) }

    @Test
    fun historyLoadsOldestFirstAndATextIsSentWithoutEmoji() {
        say("first question")
        val a = open()
        waitFor { messages(a).size == 2 }
        // History is listed oldest first: the question, then the server's automatic reply, which
        // sits on the left.
        assertEquals(listOf("first question", "已收到您的訊息，我們會盡快回覆。"), messages(a).map { it.message })
        assertTrue(lastRow(a).findViewById<View>(R.id.leftLayout) != null)

        val input = a.findViewById<EditText>(R.id.edInput)
        input.setText("\uD83D\uDE00")
        // The input filters emoji, so setting one leaves the field empty.
        assertEquals("", input.text.toString())
        input.setText("second question")
        a.findViewById<View>(R.id.btnSend).performClick()
        // Sending adds the sent text and its reply, taking the count from 2 to 4, and clears the
        // input. The sent message is second from the end and laid out on the right.
        waitFor { messages(a).size == 4 }
        assertEquals("second question", messages(a)[2].message)
        assertEquals("", input.text.toString())
        assertTrue(a.findViewById<RecyclerView>(R.id.recyclerView).let { it.getChildAt(it.childCount - 2) }
            .findViewById<View>(R.id.rightLayout) != null)
    }

    @Test
    fun olderPagesGoAboveTheShownRowsInOrder() {
        for (i in 0 until 101) say("q$i")
        val a = open()
        // 101 questions make 202 messages, but the first load holds the newest 200. So q0 and its
        // reply are missing, q1 is first and q100 sits at index 198.
        waitFor { messages(a).size == 200 }
        assertEquals("q1", messages(a)[0].message)
        assertEquals("q100", messages(a)[198].message)

        // Pulling down fetches the older page and puts its two messages above the rest, giving the
        // full history in order.
        a.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        waitFor { messages(a).size == 202 }
        val expected = (0 until 101).flatMap { listOf("q$it", "已收到您的訊息，我們會盡快回覆。") }
        assertEquals(expected, messages(a).map { it.message })
    }

    private fun pick(a: Activity, index: Int) {
        // Granting camera and storage permissions first lets the file button open the source sheet
        // without a permission request. The sheet has three choices, and the tests use index 1 for
        // the gallery and 2 for a PDF.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        a.findViewById<View>(R.id.ivbFile).performClick()
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(ModuleR.id.dialogRecyclerView)
        waitFor { sheet.childCount == 3 }
        sheet.getChildAt(index).performClick()
    }

    @Test
    fun aPhotoFromTheGalleryIsUploadedSentAndOpens() {
        val a = open()
        waitFor { a.findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
        pick(a, 1)
        val gallery = shadowOf(a).nextStartedActivityForResult
        // The gallery is started for a result with request code 188, which receiveResult below
        // answers.
        assertEquals(188, gallery.requestCode)

        // The gallery's part: it hands back the picked picture.
        val photo = File(app.filesDir, "photo.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }
        val media = LocalMedia().apply { path = photo.absolutePath; mimeType = "image/jpeg" }
        // Answers that request as the picker would, wrapping the written file as a JPEG
        // LocalMedia. The screen then uploads it and sends a type "2" message whose text is the
        // uploaded URL under NetworkCenter.serverUrl.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        waitFor { messages(a).any { it.type == "2" } }
        val url = messages(a).last { it.type == "2" }.message!!
        assertTrue(url.startsWith(NetworkCenter.serverUrl))

        // An own picture row opens PictureViewActivity with that URL.
        lastRow(a).findViewById<View>(R.id.rightLayout).performClick()
        shadowOf(a).nextStartedActivity.let {
            assertEquals(PictureViewActivity::class.java.name, it.component!!.className)
            assertEquals(url, it.getStringExtra("url"))
        }
    }

    @Test
    fun aPdfIsUploadedSentAndOpensInThePdfPage() {
        val a = open()
        waitFor { a.findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
        pick(a, 2)
        val chooser = shadowOf(a).nextStartedActivityForResult
        // The PDF choice opens a chooser around an intent typed application/pdf.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        assertEquals("application/pdf", chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)

        // The device's part: its storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val pdf = File(app.filesDir, "report.pdf").apply { writeText("%PDF-1.4\n%%EOF\n") }
        // Answers with a file URI to the written PDF. Once it is uploaded, a type "4" message
        // appears and its row shows the file layout.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))
        waitFor { messages(a).any { it.type == "4" } }
        waitFor { lastRow(a)?.findViewById<View>(R.id.fileLayout)?.visibility == View.VISIBLE }

        lastRow(a).findViewById<View>(R.id.rightLayout).performClick()
        shadowOf(a).nextStartedActivity.let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            // The PDF page is the bundled pdf.html with the message text appended as its query.
            assertEquals("file:///android_asset/pdf.html?" + messages(a).last().message, it.getStringExtra("web_view_url"))
        }
        // The asset's script refers to location.search, which is where that query arrives.
        assertTrue(app.assets.open("pdf.html").bufferedReader().readText().contains("location.search"))
    }

    @Test
    fun theOnlineShopOpensThroughItsPathAndGoesBack() {
        val shop = open(RouterManagerUiConstant.ONLINE_SHOP_ACTIVITY)
        // The shop path resolves to OnlineShopActivity, and its back button finishes the activity.
        assertTrue(shop is OnlineShopActivity)
        shop.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(shop.isFinishing)
    }
}
