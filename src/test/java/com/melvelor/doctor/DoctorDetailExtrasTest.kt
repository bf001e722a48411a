/*
 * Exercises the doctor detail screen's extra actions with a logged-in user. Sharing goes through a
 * WhatsApp activity registered on the shadow package manager and marks the share mission done on
 * the server. A clinic is called after a confirmation. Photos open full screen at the tapped
 * index, and a related doctor opens its own detail. Helpers from DoctorScreens build screens, read
 * texts and rows, and answer dialogs. detail() waits until the doctor name has loaded before a
 * test touches the screen.
 */
package com.melvelor.doctor

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.TestServer
import com.melvelor.doctor.DoctorScreens.answer
import com.melvelor.doctor.DoctorScreens.get
import com.melvelor.doctor.DoctorScreens.rows
import com.melvelor.doctor.DoctorScreens.start
import com.melvelor.doctor.DoctorScreens.text
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.doctor.view.activity.PictureViewActivity
import com.melvelor.module.doctor.vm.entity.PictureEntity
import com.zhpan.bannerview.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The doctor detail's share, call, photos and related doctors. */
@RunWith(RobolectricTestRunner::class)
class DoctorDetailExtrasTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.start()
        TestServer.login()
    }

    private fun detail(id: String = "1"): DoctorDetailActivity {
        val detail = start(DoctorDetailActivity::class.java, Intent().putExtra("id", id))
        TestServer.idleUntil { text(detail.window.decorView, R.id.tvInfoName).isNotEmpty() }
        return detail
    }

    /**
     * Reads the share mission's is_finish flag from the server's earn list. The mission is found
     * by a title substring, and first() throws if none matches.
     */
    private fun shareDone() = get("mine/icoin/earn").asJsonObject["missions"].asJsonArray
        .map { it.asJsonObject }.first { it["title"].asString.contains("分享") }["is_finish"].asString

    @Test
    fun shareByWhatsAppSendsTheLinkAndCountsTheShare() {
        // WhatsApp is played by a registered activity.
        val whatsApp = ComponentName("com.whatsapp", "com.whatsapp.ContactPicker")
        // Registering this activity with a text/plain ACTION_SEND filter lets such an intent
        // resolve to the com.whatsapp package inside the test.
        shadowOf(app.packageManager).addActivityIfNotPresent(whatsApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(whatsApp,
            IntentFilter(Intent.ACTION_SEND, "text/plain").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val detail = detail()
        assertEquals("0", shareDone())
        detail.findViewById<View>(R.id.ivbShare).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.melvelor.module.R.id.whatsAppLayout).performClick()
        val send = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.whatsapp", send.`package`)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("doctor_id=1"))
        // Feeding RESULT_OK for the send intent back to the screen leads to the share being
        // counted. The test polls until the server's flag reads "1".
        shadowOf(detail).receiveResult(send, Activity.RESULT_OK, null)
        TestServer.idleUntil { shareDone() == "1" }
        assertEquals("1", shareDone())
    }

    @Test
    fun callTheClinicAfterConfirming() {
        // Granting CALL_PHONE up front means only the confirm dialog stands between the phone icon
        // tap and the ACTION_CALL intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val detail = detail()
        rows(detail.findViewById<RecyclerView>(R.id.addressRecyclerView)).first().findViewById<View>(R.id.ivPhone).performClick()
        answer(detail.getString(com.melvelor.module.R.string.confirm))
        val call = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:+852 2100 0001", call.dataString)
    }

    @Test
    fun photosOpenFullScreenAndARelatedDoctorOpensItsDetail() {
        val detail = detail()
        // Tapping imageView2 opens the viewer at index 1, the second of two photos, and the banner
        // starts on that same page.
        detail.findViewById<View>(R.id.imageView2).performClick()
        val photos = shadowOf(detail).nextStartedActivity
        val picture = photos.getSerializableExtra("picture") as PictureEntity
        assertEquals(1, picture.index)
        val viewer = start(PictureViewActivity::class.java, photos)
        val banner = viewer.findViewById<BannerViewPager<String, *>>(R.id.picBanner)
        assertEquals(2, picture.list.size)
        assertEquals(1, banner.currentItem)

        // The name in the first related row must appear in the detail screen that row opens, once
        // that screen's data has loaded.
        val related = rows(detail.findViewById(R.id.likeDoctorRecyclerView))
        val name = text(related.first(), R.id.tvName)
        related.first().performClick()
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(DoctorDetailActivity::class.java.name, next.component!!.className)
        val other = start(DoctorDetailActivity::class.java, next)
        TestServer.idleUntil { text(other.window.decorView, R.id.tvInfoName).contains(name) }
        assertTrue(text(other.window.decorView, R.id.tvInfoName).contains(name))
    }
}
