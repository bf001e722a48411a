/*
 * Exercises MapFragment inside a plain FragmentActivity against TestServer, with FakeMap as the
 * map and fix() as the location source. setUp grants location permissions, attaches the fragment,
 * hands it FakeMap's GoogleMap and waits for the three preset chips. Tests then deliver a fix, tap
 * markers, pan, or post EventBus events as the search screen would. They read back pins, camera,
 * chips, the doctor card and started intents. Pin positions are compared after rounding to three
 * decimals, so small marker offsets do not change them.
 */
package com.melvelor.map

import android.Manifest
import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.melvelor.TestServer
import com.melvelor.map.eventbus.AddressSelectEvent
import com.melvelor.map.eventbus.FilterEvent
import com.melvelor.map.view.FlagAdapter
import com.melvelor.map.view.MapFragment
import com.melvelor.map.view.adapter.DoctorAdapter
import com.melvelor.map.view.search.MapSearchActivity
import com.melvelor.map.vm.entity.MapAddressEntity
import com.melvelor.map.vm.entity.MapFlagEntity
import com.melvelor.module.center.LocationCenter
import com.melvelor.module.doctor.view.activity.BookNowActivity
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.entity.doctor.DoctorDetailEntity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The map tab (MapFragment in its activity); the test plays the map renderer (FakeMap) and the location fix. */
@RunWith(RobolectricTestRunner::class)
class MapFragmentTest {
    private lateinit var map: FakeMap
    private lateinit var activity: FragmentActivity
    private lateinit var fragment: MapFragment

    /**
     * Camera targets are compared with these exactly, and pin positions only after rounding.
     */
    private val central = LatLng(22.2819, 114.1582)   // clinic 1: doctors 1, 6
    private val mongKok = LatLng(22.3193, 114.1694)   // clinic 4: doctors 5, 6
    private val tsimShaTsui = LatLng(22.2988, 114.1722) // clinic 3: doctors 3, 4

    @Before
    fun setUp() {
        TestServer.start()
        // Clears a location kept by an earlier test, so the fragment starts at its default point.
        LocationCenter.latitude = null
        LocationCenter.longitude = null
        // Granted before the activity is built, so the fragment finds the permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment = MapFragment()
        // commitNow attaches the fragment synchronously, so requireView works right after.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        map = FakeMap()
        // Called by hand; here the fragment stores its listeners in FakeMap, which fix, panTo and
        // tapMarker later invoke.
        fragment.onMapReady(map.map)
        TestServer.idleUntil { chips.size == 3 }
    }

    /** The host's location fix (Play services), handed to the fragment's own callback. */
    private fun fix(at: LatLng) {
        // Reads the private field by reflection. A renamed field makes getDeclaredField throw.
        val field = MapFragment::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }
        val location = Location("fused").apply { latitude = at.latitude; longitude = at.longitude }
        (field.get(fragment) as LocationCallback).onLocationResult(LocationResult.create(listOf(location)))
    }

    /**
     * Read from the adapter each time, so it always reflects the current chips.
     */
    private val chips get() = (fragment.flagRecyclerView.adapter as FlagAdapter).data
    private val pinPlaces get() = map.pins.map { LatLng(round(it.position.latitude), round(it.position.longitude)) }
    /**
     * For example, 22.2819 becomes 22281.9, rounds to 22282, and gives 22.282; 22.3193 + 0.00002
     * gives 22.319, the same as mongKok rounded.
     */
    private fun round(v: Double) = Math.round(v * 1000) / 1000.0
    private fun places(vararg at: LatLng) = at.map { LatLng(round(it.latitude), round(it.longitude)) }
    private fun view(id: Int) = fragment.requireView().findViewById<View>(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    /**
     * Waits on the pin count only; the positions are checked afterwards.
     */
    private fun fixAndWait(at: LatLng, pins: Int) { fix(at); TestServer.idleUntil { map.pins.size == pins } }

    /** Clears the search (ivClose): chips gone, every doctor near the fix. */
    private fun clearSearch() {
        view(R.id.ivClose).performClick()
        // Eight pins means the whole doctor list near the fix.
        TestServer.idleUntil { map.pins.size == 8 }
    }

    @Test
    fun opensAtDefaultPointWithPresetChipsThenShowsFilteredDoctorsNearTheFixNearestFirst() {
        // Before any fix, the camera sits on the default point at zoom 12.
        assertEquals(LatLng(22.29958894, 114.1725604), map.camera.target)
        assertEquals(12f, map.camera.zoom)
        assertEquals(listOf("內科", "兒科", "中醫"), chips.map { it.name })

        // The last subject chip (中醫) filters map/doctors: doctor 6 at Central, then doctor 5 at Mong Kok.
        fixAndWait(central, 2)
        // A fix moves the camera exactly onto it, at zoom 17.
        assertEquals(central, map.camera.target)
        assertEquals(17f, map.camera.zoom)
        assertEquals(places(central, mongKok), pinPlaces)
        // A zero delta: the first pin keeps the clinic's exact latitude.
        assertEquals(22.2819, map.pins[0].position.latitude, 0.0)
        assertEquals(22.3193 + 0.00002, map.pins[1].position.latitude, 1e-9) // overlapping markers are spread
    }

    @Test
    fun markerOpensDoctorCardWhoseButtonsBookOrOpenTheDetail() {
        fixAndWait(central, 2)
        // pins[0] is doctor 6 at Central, the nearest one.
        map.tapMarker(map.pins[0].position)
        TestServer.idleUntil { view(R.id.doctorCardView).visibility == View.VISIBLE }
        assertEquals("周淑儀 Chow Suk Yee", text(R.id.tvName))
        // The selected marker is drawn again as the newest pin, with the clicked icon.
        assertEquals(R.drawable.ic_marker_clicked, map.pins.last().icon)
        view(R.id.btnBookNow).performClick() // doctor 6 takes no bookings
        assertEquals(activity.getString(R.string.map_doctor_cannot_book), ShadowToast.getTextOfLatestToast())
        view(R.id.doctorCardView).performClick()
        // Pressing the card, rather than its book button, opens the detail screen with the
        // doctor's id.
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DoctorDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("6", detail.getStringExtra("id"))

        // Tapping the selected marker again deselects it.
        map.tapMarker(map.pins.last().position)
        // Read without waiting: deselecting hides the card within the tap itself.
        assertEquals(View.GONE, view(R.id.doctorCardView).visibility)

        // Found by rounded latitude, since the Mong Kok pin is drawn slightly off the clinic's
        // exact point.
        map.tapMarker(map.pins.first { round(it.position.latitude) == round(mongKok.latitude) }.position)
        TestServer.idleUntil { text(R.id.tvName) == "劉國華 Lau Kwok Wah" }
        view(R.id.btnBookNow).performClick()
        val book = shadowOf(activity).nextStartedActivity
        assertEquals(BookNowActivity::class.java.name, book.component!!.className)
        // From the card, BookNowActivity gets a DoctorDetailEntity; from the list further down, it
        // gets a DoctorListItemEntity.
        assertEquals("5", (book.getSerializableExtra("doctor") as DoctorDetailEntity).id)
    }

    @Test
    fun clearingPanningAndLocateMe() {
        fixAndWait(central, 2)
        clearSearch()
        // Clearing the search removes every chip, and the nearest of the eight pins stays at
        // Central.
        assertTrue(chips.isEmpty())
        assertEquals(places(central), pinPlaces.take(1))

        // Panning searches doctors around the camera centre, nearest first.
        map.panTo(mongKok)
        TestServer.idleUntil { pinPlaces.take(1) == places(mongKok) }
        // All eight doctors are shown again around the new centre; the two at the Mong Kok clinic
        // come first.
        assertEquals(8, map.pins.size)
        assertEquals(places(mongKok, mongKok), pinPlaces.take(2))

        // Locate returns the camera to the fix, not to the panned centre.
        view(R.id.btnLocate).performClick()
        assertEquals(central, map.camera.target)
    }

    @Test
    fun chipsAndFiltersFromTheSearchScreenBecomeRequestFilters() {
        fixAndWait(central, 2)
        // Removing the 中醫 chip leaves 兒科 as the subject: doctor 4 only.
        fragment.flagRecyclerView.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.btnClose).performClick()
        TestServer.idleUntil { map.pins.size == 1 }
        assertEquals(listOf("內科", "兒科"), chips.map { it.name })

        // Reset of subjects, then a district (油尖旺) confirmed on the search screen.
        EventBus.getDefault().post(FilterEvent(2, 17))
        EventBus.getDefault().post(FilterEvent(1, 16, listOf(MapFlagEntity(1, "油尖旺", "21", "2"))))
        TestServer.idleUntil { map.pins.size == 4 }
        // The district event replaces the subject chips left from before.
        assertEquals(listOf("油尖旺"), chips.map { it.name })
        assertEquals(places(central, tsimShaTsui, tsimShaTsui, mongKok), pinPlaces) // doctors 6, 3, 4, 5

        // A filter nothing matches leaves the map empty.
        EventBus.getDefault().post(FilterEvent(1, 16, listOf(MapFlagEntity(1, "沙田", "31", "3"))))
        // The new district replaces 油尖旺 instead of adding to it, and the subject event adds its
        // own chip.
        EventBus.getDefault().post(FilterEvent(2, 16, listOf(MapFlagEntity(2, "牙科", "5"))))
        TestServer.idleUntil { map.pins.isEmpty() }
        assertEquals(listOf("沙田", "牙科"), chips.map { it.name })
    }

    @Test
    fun searchBarAndFilterButtonOpenTheSearchScreenWithTheChips() {
        view(R.id.layoutSearch).performClick()
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(MapSearchActivity::class.java.name, search.component!!.className)
        // The search bar opens the screen with the filter bar hidden, and the filter button below
        // opens it with the bar shown.
        assertFalse(search.getBooleanExtra("is_show_filter_bar", true))
        // The current chips travel as a parcelable list, equal item by item to the fragment's own.
        assertEquals(chips, search.getParcelableArrayListExtra<MapFlagEntity>("selected_filter_data"))
        view(R.id.btnFilter).performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.getBooleanExtra("is_show_filter_bar", false))
    }

    @Test
    fun doctorChosenOnTheSearchScreenIsShownWithItsCardAndChip() {
        fixAndWait(central, 2)
        val doctor = Gson().fromJson("""{"doctor_id":"3","cn_name":"張志強","en_name":"Cheung Chi Keung",
            "latitude":"22.2988","longitude":"114.1722"}""", DoctorListItemEntity::class.java)
        // Search text, camera and the new chip are checked without waiting, so they change during
        // post itself.
        EventBus.getDefault().post(doctor)
        assertEquals("張志強 Cheung Chi Keung", text(R.id.btnSearch))
        assertEquals(tsimShaTsui, map.camera.target)
        assertEquals("張志強", chips.last().name)
        TestServer.idleUntil { view(R.id.doctorCardView).visibility == View.VISIBLE && map.pins.size == 3 }
        assertEquals("張志強 Cheung Chi Keung", text(R.id.tvName))
        // Doctors around it with the chips' filters, the chosen one drawn as selected.
        assertEquals(R.drawable.ic_marker_clicked, map.pins.last().icon)
        // The chosen doctor's pin is the newest one and sits at the Tsim Sha Tsui clinic.
        assertEquals(places(tsimShaTsui), pinPlaces.takeLast(1))
    }

    @Test
    fun addressChosenOnTheSearchScreenListsDoctorsNearIt() {
        fixAndWait(central, 2)
        clearSearch()
        // Longitude comes before latitude in these constructors, matching tsimShaTsui and mongKok.
        val tst = MapAddressEntity("3", "114.1722", "22.2988", "3", "九龍尖沙咀彌敦道50號8樓")
        val mk = MapAddressEntity("4", "114.1694", "22.3193", "5", "九龍旺角亞皆老街30號3樓")
        EventBus.getDefault().post(AddressSelectEvent(tst, listOf(tst, mk)))
        assertEquals("九龍尖沙咀彌敦道50號8樓", text(R.id.btnSearch))
        // The address markers replace the doctor pins, and the chosen address is drawn with the
        // clicked icon.
        assertEquals(places(tsimShaTsui, mongKok), pinPlaces)
        assertEquals(listOf(R.drawable.ic_marker_clicked, R.drawable.ic_marker_default), map.pins.map { it.icon })

        val list = view(R.id.rvDoctors) as RecyclerView
        val adapter = list.adapter as DoctorAdapter
        TestServer.idleUntil { view(R.id.scrollLayout).visibility == View.VISIBLE }
        // The list starts with doctors 3 and 4, at the chosen address's clinic.
        assertEquals(listOf("3", "4", "5", "6", "1", "2", "7", "8"), adapter.data.map { it.doctorId })
        // Loading the list does not redraw the map's pins.
        assertEquals(2, map.pins.size) // the address markers stay

        TestServer.idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("3", shadowOf(activity).nextStartedActivity.getStringExtra("id"))
        // The second row's book button opens BookNowActivity with that row's DoctorListItemEntity.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btnBookNow).performClick()
        val book = shadowOf(activity).nextStartedActivity
        assertEquals(BookNowActivity::class.java.name, book.component!!.className)
        assertEquals("4", (book.getSerializableExtra("doctor") as DoctorListItemEntity).doctorId)

        // Tapping the other address lists the doctors near it.
        map.tapMarker(map.pins[1].position)
        // Tapping the other address swaps the two icons, updates the search text and reloads the
        // list with doctor 5 first.
        TestServer.idleUntil { adapter.data.firstOrNull()?.doctorId == "5" }
        assertEquals(listOf(R.drawable.ic_marker_default, R.drawable.ic_marker_clicked), map.pins.map { it.icon })
        assertEquals("九龍旺角亞皆老街30號3樓", text(R.id.btnSearch))
    }
}
