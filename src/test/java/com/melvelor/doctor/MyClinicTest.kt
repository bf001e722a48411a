/*
 * Robolectric tests for the user's own bookings screen and the outpatient records page, run as the
 * logged-in default user. book() creates bookings with doctor "1" through TestServer and keeps
 * each record id by name. shown() then reads each row's status label, sorted. The status
 * checkboxes are toggled in sequence, and each step waits for the expected set of labels. Started
 * intents are checked for their target activity and the ids or URLs they carry.
 */
package com.melvelor.doctor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.TestServer
import com.melvelor.doctor.DoctorScreens.day
import com.melvelor.doctor.DoctorScreens.delete
import com.melvelor.doctor.DoctorScreens.post
import com.melvelor.doctor.DoctorScreens.rows
import com.melvelor.doctor.DoctorScreens.start
import com.melvelor.doctor.DoctorScreens.text
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.view.activity.BookDetailActivity
import com.melvelor.module.doctor.view.activity.DoctorListActivity
import com.melvelor.module.doctor.view.myclinic.MyClinicActivity
import com.melvelor.module.doctor.view.myclinic.MyClinicHistoryActivity
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.widget.webview.BookWebViewActivity
import com.melvelor.module.widget.webview.QueueWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My bookings (by status, opening one, booking anew, my queue) and the outpatient records page. */
@RunWith(RobolectricTestRunner::class)
class MyClinicTest {

    /**
     * JUnit makes a new instance for each test, so this map starts empty every time.
     */
    private val ids = mutableMapOf<String, String>()

    @Before
    fun setUp() {
        TestServer.start()
        TestServer.login()
    }

    /** A booking with doctor 1 on [date]; its record id is kept under [name]. */
    private fun book(name: String, date: String) {
        // The booking is posted with the user's token, and the record id is read from the reply's
        // data object.
        val data = post("mine/booking", "doctor_id" to "1", "type" to "1", "real_name" to name, "phone" to "91234567",
            "gender" to "1", "date" to date, "time" to "2").getAsJsonObject("data")
        ids[name] = data["record_id"].asString
    }

    /** The statuses shown, once they are [expected] (in any order) or the wait ends. */
    private fun MyClinicActivity.shown(vararg expected: String): List<String> {
        // A minimum row count of 0 makes rows() return at once with whatever is laid out, so the
        // wait is driven only by the label check.
        fun now() = rows(findViewById<RecyclerView>(R.id.recyclerView), 0).map { text(it, R.id.tvLabelStatus) }.sorted()
        TestServer.idleUntil { now() == expected.sorted() }
        // The current labels are returned even if the wait ended without a match, so the caller's
        // assertion reports what was actually shown.
        return now()
    }

    @Test
    fun myBookingsByEachStatus() {
        book("later", day(3)); book("today", day(0)); book("past", day(-2)); book("gone", day(5))
        // Cancelling the booking named "gone" leaves one booking for each of three statuses. The
        // cancelled one must not appear in any filter.
        delete("mine/booking/${ids["gone"]}")
        val screen = start(MyClinicActivity::class.java)
        val applying = screen.getString(R.string.doctor_video_history_applying)
        val ok = screen.getString(R.string.doctor_video_history_apply_success)
        val closed = screen.getString(R.string.doctor_video_history_close)
        // None checked: applying, confirmed and closed (not the cancelled one).
        assertEquals(listOf(applying, ok, closed).sorted(), screen.shown(applying, ok, closed))
        screen.findViewById<View>(R.id.cbApplying).performClick()
        // Checking only the applying box narrows the rows to that status.
        assertEquals(listOf(applying), screen.shown(applying))
        screen.findViewById<View>(R.id.cbClose).performClick()
        // Filters combine: with both boxes checked, both statuses show.
        assertEquals(listOf(applying, closed).sorted(), screen.shown(applying, closed))
        screen.findViewById<View>(R.id.cbApplying).performClick(); screen.shown(closed)
        // Unchecking every box returns to the unfiltered set of three.
        screen.findViewById<View>(R.id.cbClose).performClick(); screen.shown(applying, ok, closed)
        screen.findViewById<View>(R.id.cbApplySuccess).performClick()
        assertEquals(listOf(ok), screen.shown(ok))

        // Opening the row shows that booking.
        rows(screen.findViewById(R.id.recyclerView)).single().performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, detail.component!!.className)
        // The only confirmed row is the booking made for today, as its id shows.
        assertEquals(ids["today"], detail.getStringExtra("id"))
        screen.findViewById<View>(R.id.btnBookNow).performClick()
        assertEquals(DoctorListActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        screen.findViewById<View>(R.id.btnLookQueue).performClick()
        // The queue link is not started on the tap itself, so the test waits for the intent to
        // appear.
        TestServer.idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val queue = shadowOf(screen).nextStartedActivity
        assertEquals(QueueWebViewActivity::class.java.name, queue.component!!.className)
        // The queue URL carries the login token, while the booking URL on the records page below
        // does not.
        assertEquals(NetworkCenter.serverUrl + "web/queue?token=" + LoginCenter.token, queue.getStringExtra("web_view_url"))
    }

    @Test
    fun noBookingsShowsTheEmptyStateThatBooks() {
        val screen = start(MyClinicActivity::class.java)
        // With no bookings, the wait ends once btnBookNow is gone, and the list is hidden too.
        TestServer.idleUntil { screen.findViewById<View>(R.id.btnBookNow).visibility == View.GONE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.recyclerView).visibility)
        // In this empty state, the loading view's retry button is the one that starts a booking.
        screen.findViewById<View>(com.melvelor.module.R.id.btnLoadingAgain).performClick()
        assertEquals(DoctorListActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun recordsPageOpensBookingAndQueueRecords() {
        val page = start(MyClinicHistoryActivity::class.java)
        // The links come with the page.
        TestServer.idleUntil { listOf("bookingUrl", "queueUrl").all { MyClinicHistoryActivity::class.java.getDeclaredField(it).apply { isAccessible = true }.get(page) != null } }
        page.findViewById<View>(R.id.btnLookBook).performClick()
        val book = shadowOf(page).nextStartedActivity
        assertEquals(BookWebViewActivity::class.java.name, book.component!!.className)
        assertEquals(NetworkCenter.serverUrl + "web/booking", book.getStringExtra("web_view_url"))
        page.findViewById<View>(R.id.btnLookQueue).performClick()
        val queue = shadowOf(page).nextStartedActivity
        assertEquals(QueueWebViewActivity::class.java.name, queue.component!!.className)
        assertEquals(NetworkCenter.serverUrl + "web/queue?token=" + LoginCenter.token, queue.getStringExtra("web_view_url"))
    }
}
