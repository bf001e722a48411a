/*
 * Runs the doctor screens against TestServer with a logged-in user and checks results both on
 * screen and in the server's JSON. It covers the detail page's favourite toggle, the booking flow
 * from search through form, success page, booking detail, edit and cancel, and the form's refusal
 * of a missing name. Each screen is built with its own Robolectric controller. An intent a screen
 * starts is read from its shadow and replayed into the next screen, so the tests chain screens by
 * hand. bookings() and favourites() query the server after each action.
 */
package com.melvelor.doctor

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.melvelor.TestServer
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.view.activity.BookDetailActivity
import com.melvelor.module.doctor.view.activity.BookNowActivity
import com.melvelor.module.doctor.view.activity.BookSuccessActivity
import com.melvelor.module.doctor.view.activity.BookUpdateActivity
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.doctor.view.activity.SearchDoctorActivity
import com.melvelor.module.doctor.vm.entity.UpdateBookEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Doctor detail and the booking form → result → detail → edit → cancel, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DoctorBookingTest {

    @Before
    fun setUp() {
        TestServer.start()
        TestServer.login()
    }

    /** The server's view of the user's bookings. */
    private fun bookings(): List<JsonObject> = TestServer.get("mine/booking").getAsJsonArray("data").map { e -> e.asJsonObject }

    /** Picks row [index] in the picker stand-in that is showing and confirms it. */
    private fun pick(activity: Activity, index: Int) {
        // all() lists views depth-first, parent before children. Taking the last NumberPicker and
        // the last TextView labelled confirm selects those found last in that order.
        val root = activity.window.decorView as ViewGroup
        all(root).filterIsInstance<NumberPicker>().last().value = index
        val ok = activity.getString(com.melvelor.module.R.string.confirm)
        all(root).filterIsInstance<TextView>().last { it.text == ok }.performClick()
    }

    /**
     * This flattens a view tree recursively: the view itself first, then each child's subtree in
     * child order.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /**
     * setClassName changes the given intent in place and returns it, so both a bare Intent() and a
     * replayed intent launch the wanted class.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent.setClassName("com.melvelor.app", type.name)).setup().get()

    private fun bookNowFromSearch(): BookNowActivity {
        val search = start(SearchDoctorActivity::class.java, Intent())
        val rv = search.findViewById<RecyclerView>(R.id.rvDoctor)
        TestServer.idleUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        // The list is measured and laid out by hand so the first view holder exists; before
        // layout, findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnBookNow).performClick()
        val next = shadowOf(search).nextStartedActivity
        assertEquals(BookNowActivity::class.java.name, next.component!!.className)
        return start(BookNowActivity::class.java, next)
    }

    @Test
    fun detailShowsTheDoctorAndFavouriteRoundTrip() {
        val detail = start(DoctorDetailActivity::class.java, Intent().putExtra("id", "1"))
        val name = detail.findViewById<TextView>(R.id.tvInfoName)
        // The test waits for one form of the doctor's name to load, then checks that the same view
        // also holds the other form.
        TestServer.idleUntil { name.text.contains("陳大文") }
        assertTrue(name.text.contains("Chan Tai Man"))
        // The first tap adds doctor 1 to favourites and the second removes it. The server's
        // favourite filter confirms each state.
        detail.findViewById<View>(R.id.ivbCollection).performClick()
        val liked = detail.getString(com.melvelor.module.R.string.collection_success)
        TestServer.idleUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == liked }
        assertEquals(listOf("1"), favourites())
        detail.findViewById<View>(R.id.ivbCollection).performClick()
        TestServer.idleUntil { favourites().isEmpty() }
        assertEquals(emptyList<String>(), favourites())
        // business hours
        detail.findViewById<View>(R.id.tvInfoState).performClick()
        assertEquals("com.melvelor.module.doctor.view.activity.BusinessHoursActivity",
            shadowOf(detail).nextStartedActivity.component!!.className)
    }

    private fun favourites(): List<String> =
        TestServer.get("doctor?filter[is_favorite]=1").getAsJsonArray("data").map { e -> e.asJsonObject["doctor_id"].asString }

    @Test
    fun bookThenResultDetailEditAndCancel() {
        val form = bookNowFromSearch()
        form.findViewById<TextView>(R.id.tvName).text = "陳小明"
        // Fields are set in code rather than typed. The sex and time pickers each choose a row by
        // index through pick().
        form.findViewById<View>(R.id.tvSex).performClick(); pick(form, 1)
        form.findViewById<TextView>(R.id.etIdNum).text = "A123456(7)"
        form.findViewById<TextView>(R.id.tvPhone).text = "91234567"
        form.findViewById<View>(R.id.tvTime).performClick(); pick(form, 2)
        form.findViewById<View>(R.id.btnApply).performClick()
        TestServer.idleUntil { shadowOf(form).peekNextStartedActivity() != null }
        val result = shadowOf(form).nextStartedActivity
        val booked = result.getSerializableExtra("update_book") as UpdateBookEntity
        // Row index 2 of the time picker ends up as time "3" in the booking carried by the result
        // intent.
        assertEquals("3", booked.time)
        assertEquals("陳小明", bookings().single()["user_real_name"].asString)

        val success = start(BookSuccessActivity::class.java, result)
        // The number view may hold a prefix, so only its last characters, as many as the booking
        // number has, are compared.
        assertEquals(booked.number, success.findViewById<TextView>(R.id.tvNum).text.toString().takeLast(booked.number!!.length))

        // The detail is opened from the booking's record id rather than from the success page.
        val detail = start(BookDetailActivity::class.java, Intent().putExtra("id", booked.recordId))
        TestServer.idleUntil { detail.findViewById<TextView>(R.id.tvName).text.contains("陳小明") }
        detail.findViewById<View>(R.id.btnUpdate).performClick()
        val edit = start(BookUpdateActivity::class.java, shadowOf(detail).nextStartedActivity)
        val etName = edit.findViewById<TextView>(R.id.etName)
        TestServer.idleUntil { etName.text.contains("陳小明") }
        etName.text = "陳大明"
        edit.findViewById<View>(R.id.btnRecommit).performClick()
        TestServer.idleUntil { bookings().single()["user_real_name"].asString == "陳大明" }
        assertEquals("陳大明", bookings().single()["user_real_name"].asString)

        // Cancelling asks for confirmation in a dialog. The yes button is found by its label, and
        // the test polls until the server reports status "4".
        detail.findViewById<View>(R.id.btnCancel).performClick()
        val yes = detail.getString(com.melvelor.module.R.string.yes)
        all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text == yes }.performClick()
        TestServer.idleUntil { bookings().single()["status"].asString == "4" }
        assertEquals("4", bookings().single()["status"].asString)
    }

    @Test
    fun bookingFormRefusesAnEmptyField() {
        val form = bookNowFromSearch()
        form.findViewById<View>(R.id.tvSex).performClick(); pick(form, 1)
        form.findViewById<TextView>(R.id.etIdNum).text = "A123456(7)"
        form.findViewById<TextView>(R.id.tvPhone).text = "91234567"
        form.findViewById<View>(R.id.btnApply).performClick()   // no name
        // The condition never holds, so the wait runs to its limit of 1000. This leaves time for
        // any request before the checks that nothing was started or booked.
        TestServer.idleUntil(1000) { false }
        assertNull(shadowOf(form).nextStartedActivity)
        assertTrue(bookings().isEmpty())
    }
}
