/*
 * Robolectric tests for MapSearchActivity, started with the is_show_filter_bar and
 * selected_filter_data extras, while TestServer answers its requests. A Posted subscriber on the
 * default EventBus captures what the screen sends back. The helpers read adapter data, private
 * activity fields and private SmartRefreshLayout flags through reflection. The tests cover the
 * opening load, keyword search with paging, picking a doctor or an address, and the subject and
 * time filters. Each pick or filter posts one event and finishes the screen.
 */
package com.melvelor.map

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.TestServer
import com.melvelor.map.eventbus.AddressSelectEvent
import com.melvelor.map.eventbus.FilterEvent
import com.melvelor.map.view.search.MapSearchActivity
import com.melvelor.map.vm.MapViewModel
import com.melvelor.map.vm.entity.MapFlagEntity
import com.melvelor.module.center.DoctorSearchCache
import com.melvelor.module.doctor.view.activity.BookNowActivity
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.widget.popupwindow.SubjectPopupWindow
import com.melvelor.module.widget.popupwindow.TimePopupWindow
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import com.melvelor.module.R as ModuleR

/** The map's search screen, started as MapFragment starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MapSearchActivityTest {
    /** What the screen posts back to the map tab. */
    class Posted {
        /**
         * Events are kept in arrival order. Tests use single() to prove exactly one post happened,
         * or last() when an earlier test step has already posted.
         */
        val events = mutableListOf<Any>()
        @Subscribe fun on(e: FilterEvent) { events += e }
        @Subscribe fun on(e: DoctorListItemEntity) { events += e }
        @Subscribe fun on(e: AddressSelectEvent) { events += e }
    }

    /**
     * One instance is registered in setUp and unregistered in tearDown, so the shared default bus
     * does not keep a subscriber from a previous test.
     */
    private val posted = Posted()
    private lateinit var activity: MapSearchActivity

    @Before
    fun setUp() {
        TestServer.start()
        // Emptying the doctor cache first means the count checked in the opening test comes only
        // from this screen's own load.
        DoctorSearchCache.getInstance()!!.saveDoctors(mutableListOf())
        EventBus.getDefault().register(posted)
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(posted)

    private fun open(showFilterBar: Boolean = false, flags: ArrayList<MapFlagEntity> = arrayListOf()) {
        val intent = Intent().putExtra("is_show_filter_bar", showFilterBar).putParcelableArrayListExtra("selected_filter_data", flags)
        // setup() takes the activity through create, start, resume and visible, so the views exist
        // and the opening requests have been sent.
        activity = Robolectric.buildActivity(MapSearchActivity::class.java, intent).setup().get()
    }

    private fun list(id: Int) = activity.findViewById<RecyclerView>(id)
    private fun doctors() = (list(R.id.rvDoctors).adapter as com.melvelor.map.view.adapter.DoctorAdapter).data
    private fun addresses() = (list(R.id.rvLocation).adapter as com.melvelor.map.view.search.LocationAdapter).data
    /** Both opening lists came (the recent doctors and the empty-keyword search, in either order). */
    private fun loaded() = ViewModelProvider(activity)[MapViewModel::class.java].let { it.searchHistoryData.value != null && it.searchDoctorsData.value != null }
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * A row's holder exists only after the RecyclerView has laid it out, so this polls until the
     * position has one.
     */
    private fun row(id: Int, position: Int): View {
        TestServer.idleUntil { list(id).findViewHolderForAdapterPosition(position) != null }
        return list(id).findViewHolderForAdapterPosition(position)!!.itemView
    }
    private fun search(keyword: String) {
        // The search runs from the editor action, not from the text change, so both steps are
        // needed.
        activity.findViewById<EditText>(R.id.etSearch).apply { setText(keyword); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
    }
    /**
     * Advances the main looper clock, so work posted with a delay up to ms runs, such as a popup
     * shown after the screen opens.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * The name must match a declared field of MapSearchActivity, or getDeclaredField throws
     * NoSuchFieldException.
     */
    private inline fun <reified T> field(name: String): T =
        MapSearchActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(activity) as T

    @Test
    fun opensWithBestScoreDoctorsAndAnEmptyKeywordSearchWhoseTopDoctorsAreCached() {
        open()
        // Waiting also for the first card's name and the address list ensures the views are
        // filled, not only the LiveData.
        TestServer.idleUntil { loaded() && text(R.id.tvName1).isNotEmpty() && addresses().isNotEmpty() }
        assertEquals(listOf("黃嘉欣", "李美玲", "陳大文"), listOf(text(R.id.tvName1), text(R.id.tvName2), text(R.id.tvName3)))
        // The first card is the doctor with id "4", so tapping it must start DoctorDetailActivity
        // with that id.
        activity.findViewById<View>(R.id.clDoctor1).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DoctorDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("4", detail.getStringExtra("id"))
        // The cache was emptied in setUp, so its five doctors come from this screen's opening
        // load.
        assertEquals(5, DoctorSearchCache.getInstance()!!.getDoctors()!!.size)
    }

    @Test
    fun keywordSearchFindsAddressesAndDoctorsAndPagingEndsOnAShortPage() {
        open()
        TestServer.idleUntil { loaded() }
        search("中環")
        // distinct() is used because the results may list the same address more than once.
        TestServer.idleUntil { doctors().size == 2 && addresses().map { it.address }.distinct() == listOf("香港中環皇后大道中100號5樓") }
        assertEquals(listOf("1", "6"), doctors().map { it.doctorId })
        assertEquals(listOf("香港中環皇后大道中100號5樓"), addresses().map { it.address }.distinct())

        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        activity.onLoadMore(refresh) // a page of fewer than 200 rows was the last one
        // noMoreData is a private SmartRefreshLayout flag. It becomes true once the screen marks
        // the list finished, and the doctor count stays 2.
        TestServer.idleUntil { SmartRefreshLayout::class.java.getDeclaredField("noMoreData").apply { isAccessible = true }.get(refresh) == true }
        assertEquals(2, doctors().size)

        // A keyword nothing matches empties the doctors and turns load-more off.
        search("zzz")
        // enableLoadMore is private too. It turns false after a search that matches nothing.
        val loadMore = SmartRefreshLayout::class.java.getDeclaredField("enableLoadMore").apply { isAccessible = true }
        TestServer.idleUntil { addresses().isEmpty() && loadMore.get(refresh) == false }
        assertEquals(emptyList<String>(), doctors().map { it.doctorId })
        assertEquals(false, SmartRefreshLayout::class.java.getDeclaredField("enableLoadMore").apply { isAccessible = true }.get(refresh))
    }

    @Test
    fun pickingADoctorOrAnAddressPostsItBackAndBookNowOpensBooking() {
        open()
        search("旺角")
        // Both result lists must be filled before any row can be tapped.
        TestServer.idleUntil { doctors().map { it.doctorId } == listOf("5", "6") && addresses().size == 2 }
        row(R.id.rvDoctors, 0).findViewById<View>(R.id.btnBookNow).performClick()
        val book = shadowOf(activity).nextStartedActivity
        assertEquals(BookNowActivity::class.java.name, book.component!!.className)
        assertEquals("5", (book.getSerializableExtra("doctor") as DoctorListItemEntity).doctorId)

        // Tapping the row itself, unlike its book button, posts the doctor and closes the screen.
        row(R.id.rvDoctors, 1).performClick()
        assertEquals("6", (posted.events.single() as DoctorListItemEntity).doctorId)
        assertTrue(activity.isFinishing)

        // Reopening replaces `activity` but keeps the doctor event in posted.events, so the
        // address event is read with last().
        open()
        search("旺角")
        TestServer.idleUntil { addresses().size == 2 }
        row(R.id.rvLocation, 1).performClick()
        val event = posted.events.last() as AddressSelectEvent
        // The event carries both the tapped address and the whole address list.
        assertEquals(addresses()[1], event.selectItem)
        assertEquals(addresses(), event.addresses)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun subjectFilterWithoutChildrenIsPostedAsASubjectChip() {
        open(showFilterBar = true)
        // The popup is taken from the private subjectPopupWindow field. Its list fills from the
        // server before the popup is shown after a delay.
        val popup = field<SubjectPopupWindow>("subjectPopupWindow")
        val subjects = popup.contentView.findViewById<RecyclerView>(ModuleR.id.subjectRecyclerView)
        TestServer.idleUntil { (subjects.adapter?.itemCount ?: 0) == 5 }
        later(300)
        assertTrue(popup.isShowing)
        TestServer.idleUntil { subjects.findViewHolderForAdapterPosition(4) != null }
        // Position 4 has no children, so choosing it and submitting posts one FilterEvent holding
        // just that subject chip.
        subjects.findViewHolderForAdapterPosition(4)!!.itemView.performClick() // 牙科
        popup.contentView.findViewById<View>(ModuleR.id.btnSubmit).performClick()
        assertEquals(FilterEvent(2, 16, listOf(MapFlagEntity(2, "牙科", "5"))), posted.events.single())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun subjectWithChildrenIsChosenInTheSubSubjectDialog() {
        // There are two cases in the child dialog. Position 2 yields the child chip with parent id
        // "1". Position 0, labelled 全部, yields the parent chip itself with no parent argument.
        for ((position, flag) in listOf(2 to MapFlagEntity(2, "腸胃科", "12", "1"), 0 to MapFlagEntity(2, "內科", "1"))) {
            open(showFilterBar = true)
            val popup = field<SubjectPopupWindow>("subjectPopupWindow")
            val subjects = popup.contentView.findViewById<RecyclerView>(ModuleR.id.subjectRecyclerView)
            TestServer.idleUntil { (subjects.adapter?.itemCount ?: 0) == 5 }
            later(300)
            TestServer.idleUntil { subjects.findViewHolderForAdapterPosition(0) != null }
            subjects.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // 內科 opens its children
            // getLatestDialog returns the dialog shown most recently, which is the child dialog
            // the tap just opened.
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            val children = dialog.findViewById<RecyclerView>(ModuleR.id.recyclerView)
            TestServer.idleUntil { children.findViewHolderForAdapterPosition(position) != null }
            assertEquals("全部", (children.adapter as com.melvelor.module.widget.dialog.SubjectAdapter).data[0].name)
            children.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            dialog.findViewById<View>(ModuleR.id.tvConfirm).performClick()
            // removeAt(0) empties the list, so the next round's event is again the only one.
            assertEquals(FilterEvent(2, 16, listOf(flag)), posted.events.removeAt(0))
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun timeFilterStartsFromThePassedChipsAndPostsPeriodAndOpening() {
        // The popup should start from the chip passed in, so the submitted data keeps period "2"
        // without the test choosing it.
        open(showFilterBar = true, flags = arrayListOf(MapFlagEntity(3, "下午", "period", value = "2")))
        later(300)
        activity.findViewById<View>(ModuleR.id.tvTime).performClick()
        later(300)
        val popup = field<TimePopupWindow>("timePopupWindow")
        assertTrue(popup.isShowing)
        // btnOpen adds the is_opening chip, which follows the period chip in the posted data.
        popup.contentView.findViewById<View>(ModuleR.id.btnOpen).performClick()
        popup.contentView.findViewById<View>(ModuleR.id.btnSubmit).performClick()
        val event = posted.events.single() as FilterEvent
        assertEquals(3 to 16, event.type to event.action)
        assertEquals(listOf("period" to "2", "is_opening" to "1"), event.data!!.map { it.id to it.value })
    }
}
