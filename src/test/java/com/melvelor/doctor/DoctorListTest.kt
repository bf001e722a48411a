/*
 * Robolectric tests for the doctor tab, the doctor list's filters, favouriting from a row and the
 * search screen's recent doctors and keyword, all run against TestServer. Each test starts
 * TestServer and clears SearchInfoConstant first. The helpers build the screens and then read the
 * list's adapter data directly. tab() hosts DoctorFragment in a bare AppCompatActivity. list()
 * waits until the list has either rows or the no-data message. Started activities are checked
 * through Robolectric's shadow queue, and later screens are built from the intents captured there.
 */
package com.melvelor.doctor

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.TestServer
import com.melvelor.login.view.NoAccountActivity
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.constant.SearchInfoConstant
import com.melvelor.module.doctor.view.DoctorFragment
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.doctor.view.activity.DoctorListActivity
import com.melvelor.module.doctor.view.activity.SearchDoctorActivity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.filter.SubjectEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.Serializable

/** The doctor tab, the search screen and the doctor list against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DoctorListTest {

    @Before
    fun setUp() {
        // The server must be running before any screen is built, because each screen requests data
        // as soon as it is set up.
        TestServer.start()
        // This clears whatever search state SearchInfoConstant holds, so a keyword or toggle set
        // in one test cannot narrow the next test's list.
        SearchInfoConstant.clear()
    }

    private fun tab(): Pair<AppCompatActivity, DoctorFragment> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The app theme is set before the fragment is added, so the fragment's views inflate under
        // it rather than under the bare host's default theme.
        host.setTheme(com.melvelor.app.R.style.AppTheme)
        val fragment = DoctorFragment()
        // commitNow attaches the fragment at once, so requireView() works as soon as this returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host to fragment
    }

    private fun list(intent: Intent = Intent()): DoctorListActivity {
        // setClass changes the intent it is given and returns that same intent, so a caller's
        // intent comes back already aimed at DoctorListActivity.
        val activity = Robolectric.buildActivity(DoctorListActivity::class.java,
            intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), DoctorListActivity::class.java)).setup().get()
        // The no-data text lives in the loading view's message field. Matching it lets an empty
        // result end the wait as surely as a filled one does.
        val message = activity.findViewById<View>(R.id.loadingView).findViewById<TextView>(R.id.tvMessage)
        // Returning only after one of the two outcomes means callers can read rows(activity) at
        // once without a race against the request.
        TestServer.idleUntil { rows(activity).isNotEmpty() || message.text == activity.getString(R.string.no_data) }
        return activity
    }

    private fun rows(activity: DoctorListActivity): List<DoctorListItemEntity> {
        @Suppress("UNCHECKED_CAST")
        val adapter = activity.findViewById<RecyclerView>(R.id.doctorRecyclerView).adapter as
            com.chad.library.adapter.base.BaseQuickAdapter<DoctorListItemEntity, *>
        // This is the adapter's own list, so later calls see items the screen has replaced or
        // updated.
        return adapter.data
    }

    /**
     * This returns a set of doctorId values, so the assertions ignore row order and duplicates.
     */
    private fun names(activity: DoctorListActivity) = rows(activity).map { it.doctorId }.toSet()

    @Test
    fun tabShowsSpecialtiesAndOpensTheirDoctors() {
        val (host, fragment) = tab()
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The specialty grid fills only after the server responds, so the adapter must have items
        // before its data is read.
        TestServer.idleUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("內科", "外科", "兒科", "中醫", "牙科"), fragment.specialistDoctorAdapter.data.map { it.name })
        // 牙科 has no sub-specialty: it opens the list at once.
        fragment.specialistDoctorAdapter.data.indexOfFirst { it.name == "牙科" }.let { i ->
            grid.measure(0, 0); grid.layout(0, 0, 1000, 2000)
            // The grid is laid out by hand first, because a RecyclerView creates view holders only
            // for laid-out positions. Without that, findViewHolderForAdapterPosition returns null.
            grid.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }
        val next = shadowOf(host).nextStartedActivity
        assertEquals(DoctorListActivity::class.java.name, next.component!!.className)
        // The specialty at index 4 of the asserted list is expected to carry id "5" in the
        // SubjectEntity passed to the list.
        assertEquals("5", (next.getSerializableExtra("subject_entity") as SubjectEntity).id)

        fragment.requireView().findViewById<View>(R.id.tvDoctorList).performClick()
        // The plain list link asks the list to start from cleared filters.
        assertTrue(shadowOf(host).nextStartedActivity.getBooleanExtra("is_need_clean", false))
        fragment.requireView().findViewById<View>(R.id.ibCollection).performClick()
        // No login has happened in this test, so the favourites button leads to NoAccountActivity
        // instead.
        assertEquals(NoAccountActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun listFiltersNarrowTheDoctors() {
        val all = list(Intent().putExtra("is_need_clean", true))
        assertEquals((1..8).map { "$it" }.toSet(), names(all))
        // typed text
        all.findViewById<TextView>(R.id.tvSearch).text = "Chan"
        // Editing tvSearch triggers a new query. Only doctor "1" matches "Chan".
        TestServer.idleUntil { names(all) == setOf("1") }
        assertEquals(setOf("1"), names(all))
        all.findViewById<TextView>(R.id.tvSearch).text = ""
        // Clearing the text must restore all eight doctors before the video toggle is tested, so
        // that toggle's result is measured from the full list.
        TestServer.idleUntil { names(all).size == 8 }
        // video consultation quick toggle
        all.findViewById<View>(R.id.canVideoTv).performClick()
        // The video toggle leaves the four doctors that consult by video.
        TestServer.idleUntil { names(all) == setOf("1", "2", "4", "6") }
        assertEquals(setOf("1", "2", "4", "6"), names(all))

        // specialty handed over by the tab (內科 → 腸胃科)
        val parent = SubjectEntity("1", "內科")
        // The parent and child subjects travel as Serializable extras. With the child set, only
        // doctor "2" remains.
        val child = SubjectEntity("12", "腸胃科")
        val bySubject = list(Intent().putExtra("is_need_clean", true)
            .putExtra("subject_entity", parent as Serializable).putExtra("subject_entity_children", child as Serializable))
        assertEquals(setOf("2"), names(bySubject))

        // one clinic's doctors
        assertEquals(setOf("1", "6"), names(list(Intent().putExtra("clinic_id", "1"))))
    }

    @Test
    fun favouriteFromARowAndFavouritesOnly() {
        // Favouriting needs a logged-in user. Without a login the row's button would not reach the
        // server.
        TestServer.login()
        val activity = list(Intent().putExtra("is_need_clean", true))
        val rv = activity.findViewById<RecyclerView>(R.id.doctorRecyclerView)
        // The 4000-pixel height lets many rows get view holders in a single layout pass.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        val position = rows(activity).indexOfFirst { it.doctorId == "3" }
        // Scrolling and then laying out again makes sure doctor "3"'s row has a view holder even
        // if it was below the first pass.
        rv.scrollToPosition(position); rv.layout(0, 0, 1000, 4000)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.ivbCollection).performClick()
        // The wait checks the adapter's entity, which changes only once the server confirms the
        // favourite.
        TestServer.idleUntil { rows(activity)[position].isFavorite == "1" }
        assertEquals("1", rows(activity)[position].isFavorite)

        val liked = list(Intent().putExtra("is_need_clean", true).putExtra("is_like", true))
        // A fresh list with is_like shows only favourites, so doctor "3" must now be the only one.
        assertEquals(setOf("3"), names(liked))

        // The first activity's row is tapped again to remove the favourite, and a new is_like list
        // must then be empty.
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.ivbCollection).performClick()
        TestServer.idleUntil { rows(activity)[position].isFavorite != "1" }
        assertTrue(rows(list(Intent().putExtra("is_need_clean", true).putExtra("is_like", true))).isEmpty())
    }

    @Test
    fun searchHandsItsKeywordToTheListAndOpensRecentDoctors() {
        // The list's first page feeds the recent doctors (DoctorSearchCache, at most 5).
        list(Intent().putExtra("is_need_clean", true))
        val search = Robolectric.buildActivity(SearchDoctorActivity::class.java,
            Intent().putExtra("is_need_clean", true)).setup().get()
        val recent = search.findViewById<RecyclerView>(R.id.rvDoctor)
        TestServer.idleUntil { (recent.adapter?.itemCount ?: 0) > 0 }
        // Five is the cap on recent doctors, even though the list's first page has more.
        assertEquals(5, recent.adapter!!.itemCount)
        recent.measure(0, 0); recent.layout(0, 0, 1000, 3000)
        recent.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(DoctorDetailActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)

        val et = search.findViewById<TextView>(R.id.etSearch)
        et.text = "Wong"
        // The IME search action submits the keyword. The test checks that it is forwarded in the
        // started intent rather than searched on this screen.
        et.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        val next = shadowOf(search).nextStartedActivity
        assertEquals(DoctorListActivity::class.java.name, next.component!!.className)
        // Building the list from the captured intent shows that "Wong" reaches the list and
        // matches only doctor "4".
        assertEquals(setOf("4"), names(list(next)))
    }
}
