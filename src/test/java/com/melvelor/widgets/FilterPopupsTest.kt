/*
 * Robolectric tests that drive the time, other, place and subject filter popups by tapping their
 * buttons and list rows, then check what each popup hands to its listeners. Each test builds a
 * popup on a bare activity and registers lambdas that capture results into local variables. Where
 * list rows must exist, the test sets the data, shows the popup on the decor view and idles the
 * main looper before looking rows up. Tests that only tap buttons work on the content view without
 * showing the popup at all.
 */
package com.melvelor.widgets

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.module.R
import com.melvelor.module.entity.filter.OtherEntity
import com.melvelor.module.entity.filter.PlaceEntity
import com.melvelor.module.entity.filter.SubjectEntity
import com.melvelor.module.entity.filter.TimeEntity
import com.melvelor.module.widget.popupwindow.OtherPopupWindow
import com.melvelor.module.widget.popupwindow.PlacePopupWindow
import com.melvelor.module.widget.popupwindow.SubjectPopupWindow
import com.melvelor.module.widget.popupwindow.TimePopupWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FilterPopupsTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own freshly
     * set-up activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val anchor: View get() = activity.window.decorView

    /**
     * Advances the paused main looper by ms and runs whatever falls due; with the default 0 it
     * runs only the tasks already queued.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun click(root: View, id: Int) = root.findViewById<View>(id).performClick()

    /**
     * The holder is null until the RecyclerView has laid the row out, so callers idle the looper
     * first; otherwise the !! throws.
     */
    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun theTimeChoiceIsCommittedAsPeriodAndFlagsThenTheWindowCloses() {
        val popup = TimePopupWindow(activity)
        var committed: List<TimeEntity>? = null
        var closed = false
        // dismissCallBack is passed by name; the second positional parameter is the reset callback
        // used in the next test.
        popup.onClickListener({ committed = it }, dismissCallBack = { closed = true })
        popup.showPopupWindow(anchor, 0)
        val root = popup.contentView
        // Two period buttons are tapped and Video twice; the assertion expects one period entry
        // and no video entry, so a later period tap must replace the earlier one and a second
        // Video tap must undo the first.
        click(root, R.id.btnMorning); click(root, R.id.btnAllDay); click(root, R.id.btnOpen); click(root, R.id.btnVideo); click(root, R.id.btnVideo)
        click(root, R.id.btnSubmit)
        assertEquals(listOf("period" to "0", "is_opening" to "1"), committed!!.map { it.id to it.value })
        // The closed flag is read only after 500 ms of looper time, allowing the window to close
        // through posted work rather than at once.
        idle(500)
        assertTrue(closed)
        assertFalse(popup.isShowing)
    }

    @Test
    fun resettingTheTimeChoiceClearsIt() {
        val popup = TimePopupWindow(activity)
        var committed: List<TimeEntity>? = null
        var reset = false
        popup.onClickListener({ committed = it }, { reset = true })
        // Presets a period without showing the popup; reset is then expected to clear both this
        // preset and the Queue tap, so submit sends an empty list rather than nothing.
        popup.setSelectedById("period", "2")
        click(popup.contentView, R.id.btnQueue)
        click(popup.contentView, R.id.btnReset)
        assertTrue(reset)
        click(popup.contentView, R.id.btnSubmit)
        assertEquals(emptyList<TimeEntity>(), committed)
    }

    @Test
    fun onTheMapTheOtherChoiceSendsTheGenderAndTheTickedRowsOnly() {
        val popup = OtherPopupWindow(activity, isMap = true)
        var committed: List<OtherEntity>? = null
        popup.onClickListener({ committed = it })
        popup.setOtherList(listOf(OtherEntity("is_coupon", "Coupon", "1"), OtherEntity("is_health_system", "Health", "1")))
        popup.showPopupWindow(anchor, 0)
        idle()
        val root = popup.contentView
        click(root, R.id.btnSubmit)
        // Submit with no choice is expected not to call the listener at all, so committed stays
        // null.
        assertNull(committed) // nothing chosen: nothing to send
        click(root, R.id.btnMale); click(root, R.id.btnFemale)
        // Only row 1 is ticked, so is_coupon in row 0 must not appear; only one gender entry is
        // expected after two gender taps.
        row(root.findViewById(R.id.otherRecyclerView), 1).performClick()
        click(root, R.id.btnSubmit)
        assertEquals(listOf("gender" to "2", "is_health_system" to "1"), committed!!.map { it.id to it.value })
    }

    @Test
    fun offTheMapTheOtherChoiceFlagsBothMedicalClassesAndGenders() {
        val popup = OtherPopupWindow(activity)
        var committed: List<OtherEntity>? = null
        popup.onClickListener({ committed = it })
        popup.setOtherList(emptyList())
        // Off the map the list carries every medical class and gender with its selected flag;
        // tapping Male twice leaves both genders unselected.
        popup.setSelectedById("medical_class", "102", true)
        click(popup.contentView, R.id.btnMale); click(popup.contentView, R.id.btnMale)
        click(popup.contentView, R.id.btnSubmit)
        assertEquals(listOf("101" to false, "102" to true, "1" to false, "2" to false), committed!!.map { it.value to it.selected })
    }

    @Test
    fun thePlaceChoiceSendsThePlaceWithItsArea() {
        val popup = PlacePopupWindow(activity)
        var committed: Pair<PlaceEntity?, String?>? = null
        val asked = mutableListOf<String?>()
        // onFirstAreaClick reports each first-level area the popup wants sub-places for, both
        // automatically and on taps.
        popup.onItemClick({ p, area -> committed = p to area }, onFirstAreaClick = { asked += it })
        popup.showPopupWindow(anchor, 0)
        popup.setAreaList(listOf(PlaceEntity("1", null, "Hong Kong Island"), PlaceEntity("2", null, "Kowloon")))
        // Setting the area list is expected to report the first area straight away, before any
        // tap.
        assertEquals(listOf<String?>("1"), asked)
        idle()
        val root = popup.contentView
        row(root.findViewById(R.id.areaRecyclerView), 1).performClick()
        assertEquals(listOf<String?>("1", "2"), asked)
        // The sub-places belong to area 2; tapping row 0 and submitting is expected to yield place
        // 21 with area 2.
        popup.setSecondAreaList(listOf(PlaceEntity("21", "2", "Mong Kok"), PlaceEntity("22", "2", "Yau Ma Tei")))
        idle()
        row(root.findViewById(R.id.placeRecyclerView), 0).performClick()
        click(root, R.id.btnSubmit)
        assertEquals("21" to "2", committed!!.first!!.id to committed!!.second)
    }

    @Test
    fun aPlaceListThatFailsShowsItsErrorAndRetries() {
        val popup = PlacePopupWindow(activity)
        var reloads = 0
        // Only onReload is named here; the other callbacks keep their default values.
        popup.onItemClick(onReload = { reloads++ })
        popup.error("offline")
        val root = popup.contentView
        // error() is expected to hide the content block and show the message with a retry button
        // wired to onReload.
        assertEquals(View.GONE, root.findViewById<View>(R.id.llContent).visibility)
        assertEquals("offline", root.findViewById<TextView>(R.id.tvMessage).text.toString())
        click(root, R.id.btnLoadingAgain)
        assertEquals(1, reloads)
    }

    @Test
    fun theSubjectChoiceIsCommittedOnlyOnceChosen() {
        val popup = SubjectPopupWindow(activity)
        var committed: SubjectEntity? = null
        var second: SubjectEntity? = null
        popup.onClickListener({ committed = it }, onSecondClick = { second = it })
        popup.setSubjectList(listOf(SubjectEntity("1", "Internal"), SubjectEntity("2", "Surgery")))
        popup.showPopupWindow(anchor, 0)
        idle()
        val root = popup.contentView
        click(root, R.id.btnSubmit)
        assertNull(committed)
        row(root.findViewById(R.id.subjectRecyclerView), 1).performClick()
        // onSecondClick fires on the row tap itself, before any submit.
        assertEquals("2", second!!.id)
        click(root, R.id.btnSubmit)
        assertEquals("Surgery", committed!!.name)
    }
}
