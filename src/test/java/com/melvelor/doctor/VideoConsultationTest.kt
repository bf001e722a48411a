/*
 * Robolectric tests for the video consultation hub, run as the logged-in default user. Bookings
 * are set up through TestServer with video() and read back with videos() or DoctorScreens.get.
 * hub() opens VideoConsultationActivity through its router path and waits for its pager, and
 * page() finds the fragment of a given type inside it. newBookingWith() picks a doctor in
 * SelectDoctorActivity and hands the result back to the hub by hand. The tests then cover the
 * form's pickers, a taken slot, starting the call, re-booking, cancelling, the history's status
 * filters and the empty history's web link.
 */
package com.melvelor.doctor

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.melvelor.TestServer
import com.melvelor.doctor.DoctorScreens.answer
import com.melvelor.doctor.DoctorScreens.day
import com.melvelor.doctor.DoctorScreens.delete
import com.melvelor.doctor.DoctorScreens.get
import com.melvelor.doctor.DoctorScreens.pick
import com.melvelor.doctor.DoctorScreens.post
import com.melvelor.doctor.DoctorScreens.rows
import com.melvelor.doctor.DoctorScreens.start
import com.melvelor.doctor.DoctorScreens.text
import com.melvelor.doctor.DoctorScreens.toast
import com.melvelor.module.constant.ParamConst
import com.melvelor.module.doctor.R
import androidx.fragment.app.Fragment
import com.melvelor.module.doctor.view.video.NewVideoConsultationFragment
import com.melvelor.module.doctor.view.video.RecommitVideoConsultationActivity
import com.melvelor.module.doctor.view.video.SelectDoctorActivity
import com.melvelor.module.doctor.view.video.VideoConsultationActivity
import com.melvelor.module.doctor.view.video.VideoConsultationFragment
import com.melvelor.module.doctor.view.video.VideoConsultationStatusActivity
import com.melvelor.module.doctor.view.video.VideoHistoryActivity
import com.melvelor.module.doctor.view.video.VideoHistoryDetailActivity
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.router.RouterManagerUiConstant
import com.melvelor.module.widget.webview.TWebViewActivity
import com.sankuai.waimai.router.common.DefaultUriRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The video consultation hub, a new booking, start/re-book/cancel, and the history with its filter. */
@RunWith(RobolectricTestRunner::class)
class VideoConsultationTest {

    /**
     * This is a getter, so every use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A booking's "time" value is an index into this array. For example, time "3" shows as
     * slots[3].
     */
    private val slots get() = app.resources.getStringArray(com.melvelor.module.R.array.video_time)

    @Before
    fun setUp() {
        TestServer.start()
        TestServer.login()
    }

    /** A video booking with [doctor] on [date] at slot [time]: its record. */
    private fun video(doctor: String, date: String, time: String): JsonObject =
        post("doctor/video-consulting", "doctor_id" to doctor, "date" to date, "time" to time).getAsJsonObject("data")

    /**
     * With an empty status list, the server returns the logged-in user's video bookings, which
     * these tests treat as all of them.
     */
    private fun videos() = get("doctor/video-consulting?status=[]").asJsonArray.map { it.asJsonObject }

    /** The hub, opened through its router path, once its page is chosen. */
    private fun hub(): VideoConsultationActivity {
        DefaultUriRequest(app, RouterManagerUiConstant.VIDEO_CONSULTATION_ACTIVITY).start()
        val hub = start(VideoConsultationActivity::class.java, shadowOf(app).nextStartedActivity)
        // The pager becomes visible only once the hub has decided which page to show, so page()
        // must not run before this.
        TestServer.idleUntil { hub.findViewById<View>(R.id.viewPager).visibility == View.VISIBLE }
        return hub
    }

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    /** The root view of the hub's page [type]. */
    private fun VideoConsultationActivity.page(type: Class<out Fragment>): View =
        supportFragmentManager.fragments.single { type.isInstance(it) }.requireView()

    /** The hub and its new-booking page with doctor [name] picked in SelectDoctorActivity. */
    private fun newBookingWith(name: String): Pair<VideoConsultationActivity, View> {
        val hub = hub()
        val form = hub.page(NewVideoConsultationFragment::class.java)
        form.tap(R.id.tvSelectDoctor)
        val ask = shadowOf(hub).nextStartedActivity
        assertEquals(SelectDoctorActivity::class.java.name, ask.component!!.className)
        // The select screen is built from a copy of the captured request, so ask stays intact for
        // receiveResult below.
        val select = start(SelectDoctorActivity::class.java, Intent(ask))
        val rows = rows(select.findViewById(R.id.recyclerView), 4)
        assertEquals(4, rows.size)   // the doctors who consult by video
        rows.first { text(it, R.id.tvName).contains(name) }.findViewById<View>(R.id.btnBook).performClick()
        // Tapping a doctor's book button sets the result and finishes the select screen.
        assertTrue(select.isFinishing)
        // The result is delivered to the hub against the original request, which lets the
        // new-booking page show the chosen doctor.
        shadowOf(hub).receiveResult(ask, Activity.RESULT_OK, shadowOf(select).resultIntent)
        assertTrue(text(form, R.id.tvInfoName).contains(name))
        return hub to form
    }

    @Test
    fun newBookingPicksDoctorDateAndSlot() {
        val (hub, form) = newBookingWith("李美玲")
        assertFalse(form.findViewById<View>(R.id.btnSubmit).isEnabled)
        // pick(hub) with no index confirms the date picker's default, which the stored booking
        // shows to be today.
        form.tap(R.id.tvDate); pick(hub)
        assertFalse(form.findViewById<View>(R.id.btnSubmit).isEnabled)   // no slot yet
        form.tap(R.id.tvTime); pick(hub, 3)
        assertEquals(slots[3], text(form, R.id.tvTime))
        assertTrue(form.findViewById<View>(R.id.btnSubmit).isEnabled)
        form.tap(R.id.btnSubmit)
        TestServer.idleUntil { shadowOf(hub).peekNextStartedActivity() != null }
        val done = shadowOf(hub).nextStartedActivity
        assertEquals(VideoConsultationStatusActivity::class.java.name, done.component!!.className)
        assertTrue(hub.isFinishing)
        val booked = videos().single()
        // The picked doctor is stored as doctor_id "2", dated today, in slot "3".
        assertEquals(listOf("2", day(0), "3"), listOf("doctor_id", "date", "time").map { booked[it].asString })
        val status = start(VideoConsultationStatusActivity::class.java, done)
        // The status screen shows the number the server assigned to the booking.
        assertEquals(booked["number"].asString, text(status.window.decorView, R.id.tvNum))
        assertEquals(slots[3], text(status.window.decorView, R.id.tvTime))
    }

    @Test
    fun aTakenSlotIsRefused() {
        TestServer.login("+85298765432")
        // A second user takes doctor "2"'s slot 3 today, the same choice made below.
        video("2", day(0), "3")
        TestServer.login()
        val (hub, form) = newBookingWith("李美玲")
        form.tap(R.id.tvDate); pick(hub)
        form.tap(R.id.tvTime); pick(hub, 3)
        form.tap(R.id.btnSubmit)
        TestServer.idleUntil { toast() == "此時段已被預約" }
        assertEquals("此時段已被預約", toast())
        assertNull(shadowOf(hub).nextStartedActivity)
        // Nothing was stored for the current user after the refusal.
        assertTrue(videos().isEmpty())
    }

    @Test
    fun currentBookingStartsTheCallRebooksAndCancels() {
        // This past booking exists alongside the current one, so the hub must show the booking for
        // today rather than just any booking.
        video("4", day(-3), "1")
        val current = video("1", day(0), "0")
        val hub = hub()
        val root = hub.page(VideoConsultationFragment::class.java)
        assertEquals(current["number"].asString, text(root, R.id.tvBookNum))
        assertEquals(listOf(day(0), slots[0], hub.getString(R.string.doctor_applying)),
            listOf(R.id.tvDate, R.id.tvTime, R.id.tvStatusTag).map { text(root, it) })

        // The call opens in the video app (played here by a registered activity).
        val videoApp = ComponentName("com.supernova", "com.supernova.Room")
        shadowOf(app.packageManager).addActivityIfNotPresent(videoApp)
        // The filter matches an ACTION_VIEW intent with the DEFAULT category and the supernova
        // scheme, which is the shape of the call intent checked below.
        shadowOf(app.packageManager).addIntentFilterForActivity(videoApp,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("supernova") })
        root.tap(R.id.btnStartVideo)
        val call = shadowOf(hub).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, call.action)
        // The room number and password from the booking record travel as query parameters of the
        // call URI.
        assertEquals(current["video_room_no"].asString, call.data!!.getQueryParameter("room_id"))
        assertEquals(current["video_room_password"].asString, call.data!!.getQueryParameter("password"))

        // Re-book to another slot.
        root.tap(R.id.tvReapply)
        // Re-booking opens its own screen, where only a new slot is picked.
        val again = start(RecommitVideoConsultationActivity::class.java, shadowOf(hub).nextStartedActivity)
        again.tap(R.id.tvTime); pick(again, 4)
        again.tap(R.id.btnSubmit)
        TestServer.idleUntil { shadowOf(again).peekNextStartedActivity() != null }
        assertEquals(VideoConsultationStatusActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        // The same record id now holds slot "4", so a re-book changes the booking in place rather
        // than adding another.
        assertEquals("4", get("doctor/video-consulting/${current["record_id"].asString}").asJsonObject["time"].asString)

        // Cancel it.
        root.tap(R.id.tvCancelBook)
        // Cancelling asks first, and the dialog's yes button confirms it.
        answer(hub.getString(com.melvelor.module.R.string.yes))
        TestServer.idleUntil { hub.isFinishing }
        assertTrue(hub.isFinishing)
        // After the cancel, the record's status is "2" on the server.
        assertEquals("2", get("doctor/video-consulting/${current["record_id"].asString}").asJsonObject["status"].asString)
    }

    @Test
    fun historyFiltersByStatusAndOpensARecord() {
        video("1", day(0), "0"); video("2", day(4), "1"); video("4", day(-3), "2")
        // The booking with doctor "6" is made and deleted at once, so it must not appear in any
        // filter.
        delete("doctor/video-consulting/" + video("6", day(6), "2")["record_id"].asString)
        val hub = hub()
        // The more button opens the history screen.
        hub.tap(com.melvelor.module.R.id.imbMore)
        val history = start(VideoHistoryActivity::class.java, shadowOf(hub).nextStartedActivity)
        val rv = history.findViewById<RecyclerView>(R.id.recyclerView)
        /** The statuses shown, once they are [expected] (in any order) or the wait ends. */
        fun shown(vararg expected: String): List<String> {
            fun now() = rows(rv, 0).map { text(it, R.id.tvStatusTag) }.sorted()
            TestServer.idleUntil { now() == expected.sorted() }
            return now()
        }
        val applying = history.getString(R.string.doctor_video_history_applying)
        val held = history.getString(R.string.doctor_video_history_apply_success)
        val closed = history.getString(R.string.doctor_video_history_close)
        // Two applying rows remain among the shown bookings, so the labels are compared as sorted
        // lists with duplicates kept.
        val all = arrayOf(closed, held, applying, applying)
        assertEquals(all.sorted(), shown(*all))
        history.tap(R.id.cbApplying)
        assertEquals(listOf(applying, applying), shown(applying, applying))
        history.tap(R.id.cbClose)
        assertEquals(listOf(applying, closed, applying).sorted(), shown(applying, closed, applying))
        // Unchecking both boxes restores all four rows. The last tap leaves only the confirmed
        // filter on.
        history.tap(R.id.cbApplying); shown(closed); history.tap(R.id.cbClose); shown(*all); history.tap(R.id.cbApplySuccess)
        assertEquals(listOf(held), shown(held))

        rows(rv).single().performClick()
        val detail = start(VideoHistoryDetailActivity::class.java, shadowOf(history).nextStartedActivity)
        // The detail screen loads by itself, so the wait is for its status label to read as held.
        TestServer.idleUntil { text(detail.window.decorView, R.id.tvStatusTag) == held }
        val record = videos().first { it["status"].asString == "1" }
        assertEquals(record["number"].asString, text(detail.window.decorView, R.id.tvNum))
        // The held record is the booking dated three days ago.
        assertEquals(day(-3), text(detail.window.decorView, R.id.tvDate))
        assertTrue(text(detail.window.decorView, R.id.tvInfoName).contains("黃嘉欣"))
    }

    @Test
    fun anEmptyHistoryOffersToBook() {
        // The history's book button opens whatever URL is held in ParamConst.UrlValue.videoUrl, so
        // it is set here first.
        ParamConst.UrlValue.videoUrl = NetworkCenter.serverUrl + "web/video-consulting"   // as the home page leaves it
        val history = start(VideoHistoryActivity::class.java)
        val button = history.findViewById<TextView>(com.melvelor.module.R.id.btnLoadingAgain)
        // With no bookings, the loading view's retry button is relabelled as the book button.
        TestServer.idleUntil { button.text == history.getString(R.string.doctor_detail_book) }
        button.performClick()
        val web = shadowOf(history).nextStartedActivity
        assertEquals(TWebViewActivity::class.java.name, web.component!!.className)
        assertEquals(ParamConst.UrlValue.videoUrl, web.getStringExtra("web_view_url"))
    }
}
