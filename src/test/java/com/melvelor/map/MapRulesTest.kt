/*
 * Robolectric tests for two map rules. The first test checks how a list of MapFlagEntity chips
 * becomes one MapFlagFilterParams. The second checks how FetchAddressIntentService turns a
 * Location into an address text that it posts as a FetchAddressEvent. A Geocoding shadow stands in
 * for Geocoder and answers by latitude alone. An Addresses subscriber on the default EventBus
 * records every posted text, so the test can wait for each answer before it sends the next
 * request.
 */
package com.melvelor.map

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import com.melvelor.TestServer
import com.melvelor.map.service.FetchAddressIntentService
import com.melvelor.map.view.MapFlagFilterParams
import com.melvelor.map.view.convert
import com.melvelor.map.vm.entity.MapFlagEntity
import com.melvelor.module.center.LocationCenter
import com.melvelor.module.eventbus.FetchAddressEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.IOException
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MapRulesTest {

    @Test
    fun chipsBecomeFilterParamsByTypeTheLastOfAKindWinning() {
        // Both a null list and an empty list give null, not a params object with every field
        // empty.
        assertNull(MapFlagFilterParams.convert(null))
        assertNull(MapFlagFilterParams.convert(emptyList()))
        // The two chips whose first argument is 1 set the same field, so only the later one, "22",
        // should survive. Chips with first argument 3 or 4 name their target field in the third
        // argument and carry the value in `value`.
        val p = MapFlagFilterParams.convert(listOf(
            MapFlagEntity(0, "陳大文", "1"),                        // a doctor chip sets nothing
            MapFlagEntity(1, "油尖旺", "21", "2"), MapFlagEntity(1, "觀塘", "22", "2"),
            MapFlagEntity(2, "內科", "1"),
            MapFlagEntity(3, "上午", "period", value = "1"), MapFlagEntity(3, "營業中", "is_opening", value = "1"),
            MapFlagEntity(3, "排隊", "is_queue", value = "1"),
            MapFlagEntity(4, "男", "gender", value = "3"),
            MapFlagEntity(4, "醫療券", "is_coupon", value = "0"), MapFlagEntity(4, "健康", "is_health_system"),
            MapFlagEntity(4, "大腸癌", "is_colorectal_cancer")))!!
        // The expected values follow the field list in order. The two chips with no `value` still
        // come out as "1". The is_queue chip sets none of the fields read here.
        assertEquals(listOf("22", "1", "1", "1", "0", "1", "1", "1"), listOf(p.districtId, p.subjectId, p.period, p.isOpening,
            p.gender, p.isCoupon, p.isHealthSystem, p.isColorectalCancer))
        // The same single chip is converted twice: once to check gender, and once to show that a
        // field no chip names stays null.
        assertEquals("2", MapFlagFilterParams.convert(listOf(MapFlagEntity(4, "女", "gender", value = "2")))!!.gender)
        assertNull(MapFlagFilterParams.convert(listOf(MapFlagEntity(4, "女", "gender", value = "2")))!!.isCoupon)
    }

    /** Plays the platform's geocoding service (absent here) for the address lookups. */
    @Implements(Geocoder::class)
    class Geocoding {
        /**
         * Robolectric routes Geocoder.getFromLocation here. 22.2819 gives an Address with only
         * featureName set, 22.3193 gives one with only an address line, 0.0 throws IOException,
         * and any other latitude gives an empty list.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = when (latitude) {
            22.2819 -> listOf(Address(Locale.getDefault()).apply { featureName = "皇后大道中100號" })
            22.3193 -> listOf(Address(Locale.getDefault()).apply { setAddressLine(0, "亞皆老街30號") })
            0.0 -> throw IOException("offline")
            else -> emptyList()
        }
    }

    class Addresses {
        /**
         * The list is synchronized because the test polls it while the event may be delivered on
         * whichever thread posts it.
         */
        val seen: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
        @Subscribe fun on(e: FetchAddressEvent) { seen += e.address }
    }

    @Test
    @Config(shadows = [Geocoding::class])
    fun fixIsTurnedIntoAnAddressOrAnErrorText() {
        val addresses = Addresses()
        EventBus.getDefault().register(addresses)
        // Clearing the address first means the check at i == 0 can only pass if the service itself
        // stored the address.
        LocationCenter.address = null
        val service = Robolectric.buildService(FetchAddressIntentService::class.java).create().get()
        // Each latitude drives one branch of the shadow. Waiting until the list has i + 1 entries
        // before the next request keeps the posted texts in request order.
        for ((i, lat) in listOf(22.2819, 22.3193, 30.0, 0.0).withIndex()) {
            val intent = Intent().putExtra(FetchAddressIntentService.LOCATION_DATA_EXTRA, Location("fused").apply { latitude = lat })
            service.onStartCommand(intent, 0, i + 1)
            TestServer.idleUntil { addresses.seen.size == i + 1 }
            if (i == 0) assertEquals("皇后大道中100號", LocationCenter.address)
        }
        EventBus.getDefault().unregister(addresses)
        // An empty geocoder result yields 缺少地址信息, and an IOException yields 定位異常.
        assertEquals(listOf("皇后大道中100號", "亞皆老街30號", "缺少地址信息", "定位異常"), addresses.seen)
        assertEquals("亞皆老街30號", LocationCenter.address) // errors leave the last address
    }
}
