/*
 * Serves fixed doctor, address and filter data through the MapApi interface, wrapping each payload
 * with toState as a reply whose message is "Success". Each implemented endpoint builds its payload
 * first, then suspends the calling coroutine for a fixed number of milliseconds before returning
 * it. The private builders create new mutable lists on every call, so a caller can change a
 * reply's list without affecting later replies. Filter endpoints reuse the place and subject lists
 * from the filter module rather than lists built here.
 */
package com.melvelor.map.vm

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.map.vm.entity.MapAddressEntity
import com.melvelor.map.vm.entity.Mapitems
import com.melvelor.map.vm.entity.NearbyDoctorEntity
import com.melvelor.module.entity.doctor.ClinicListEntity
import com.melvelor.module.entity.doctor.ClinicListItemEntity
import com.melvelor.module.entity.doctor.DoctorDetailEntity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.filter.PlaceEntity
import com.melvelor.module.entity.filter.SubjectEntity
import com.melvelor.module.filter.getPlaceList
import com.melvelor.module.filter.getSubjectList
import com.melvelor.module.filter.subjectIds
import com.melvelor.module.filter.subjectNames
import kotlinx.coroutines.delay

/**
 * Wraps a mock value as a successful reply with [message]; a null value stands for an empty data field.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> T?.toState(message: String): SnResponseEntity<T> =
    SnResponseEntity(message = message, data = this as T, links = null, meta = null)

/**
 * Mock Map Api
 */
internal class MockMapApi : MapApi {

    override suspend fun best(params: Map<String, Any>): SnResponseEntity<MutableList<DoctorListItemEntity>> {
        // Because apply is inline, delay can suspend inside it: the reply is built first, the
        // caller waits 1000 ms, and then apply hands back that same reply object.
        return getNearby().toState("Success").apply { delay(1000) }
    }

    override suspend fun searchClinicMap(params: Map<String, Any>): SnResponseEntity<ClinicListEntity> {
        TODO("Not yet implemented")
    }

    override suspend fun searchClinicByEdit(params: Map<String, Any>): SnResponseEntity<MutableList<ClinicListItemEntity>> {
        TODO("Not yet implemented")
    }

    override suspend fun searchClinicDetail(clinicId: String, params: Map<String, Any>): SnResponseEntity<ClinicListItemEntity> {
        TODO("Not yet implemented")
    }

    override suspend fun searchAddress(params: Map<String, Any>): SnResponseEntity<MutableList<MapAddressEntity>> {
        // The five addresses come back after a 500 ms suspension, regardless of what params holds.
        return getAddresses().toState("Success").apply { delay(500) }
    }

    override suspend fun searchDoctors(params: Map<String, Any>): SnResponseEntity<MutableList<DoctorListItemEntity>> {
        return getDoctors().toState("Success").apply { delay(500) }
    }

    override suspend fun searchDoctorsByMap(params: Map<String, Any>): SnResponseEntity<Mapitems> {
        TODO("Not yet implemented")
    }

    override suspend fun filterPlace(params: Map<String, Any>): SnResponseEntity<MutableList<PlaceEntity>> {
        // The place list comes from the filter module's getPlaceList, so changes there change this
        // reply too.
        return getPlaceList().toState("Success").apply { delay(1000) }
    }

    override suspend fun filterSubject(params: Map<String, Any>): SnResponseEntity<MutableList<SubjectEntity>> {
        return getSubjectList().toState("Success").apply { delay(1500) }
    }

    override suspend fun presetFilter(params: Map<String, Any>): SnResponseEntity<MutableList<SubjectEntity>> {
        // Replies after only 100 ms with a single-element list built by getPresetFilter.
        return getPresetFilter().toState("Success").apply { delay(100) }
    }

    override suspend fun nearbyDoctors(params: Map<String, Any>): SnResponseEntity<NearbyDoctorEntity> {
        // totalAmount is a fixed string set here; items comes from getNearByDoctors.
        return NearbyDoctorEntity(totalAmount = "10", items = getNearByDoctors()).toState("Success").apply { delay(1500) }
    }

    override suspend fun doctorDetails(doctorId: String, queryMap: Map<String, Any>): SnResponseEntity<DoctorDetailEntity> {
        // Casting null to the nullable type gives toState a concrete T, so the reply's data field
        // is null.
        return (null as DoctorDetailEntity?).toState("Success").apply {
            delay(500)
        }
    }

    // 我的位置附近医生
    private fun getNearby(): MutableList<DoctorListItemEntity> {
        // Builds three entries that share every argument except the id, the photo URL, the name
        // and the two coordinate strings, which sit in the tenth-from-last and ninth-from-last
        // positions.
        val items = mutableListOf<DoctorListItemEntity>()
        items.add(
            DoctorListItemEntity(
                false, "1", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1577255497305&di=76567a8914daa6fa941bb72b3a344c14&imgtype=0&src=http%3A%2F%2Fdpic.tiankong.com%2Fhs%2Fw3%2FQJ6581153801.jpg",
                "李子晴", null, "2", "普通科", "1", null, "",
                "22.1998159", "113.5305566", "5.0", null, null, null, null, null, null, null, null
            )
        )
        items.add(
            DoctorListItemEntity(
                false, "2", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1577255477312&di=c11afa608214dddb5d8eebb5ec69e073&imgtype=0&src=http%3A%2F%2Fdpic.tiankong.com%2Fv7%2F5l%2FQJ6715695513.jpg",
                "張志偉", null, "2", "普通科", "1", null, "",
                "22.2028159", "113.5205566", "5.0", null, null, null, null, null, null, null, null
            )
        )
        items.add(
            DoctorListItemEntity(
                false, "3", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1577255382303&di=83aa1b65a8e4c5c294615e50f5837da6&imgtype=0&src=http%3A%2F%2Fdpic.tiankong.com%2Fkv%2Fp9%2FQJ8850657073.jpg",
                "何俊傑", null, "2", "普通科", "1", null, "",
                "22.2138159", "113.5255566", "5.0", null, null, null, null, null, null, null, null
            )
        )
        return items
    }

    private fun getDoctors(): MutableList<DoctorListItemEntity> {
        val items = mutableListOf<DoctorListItemEntity>()
        // lats and lngs are parallel lists read at the same index i, so both need at least five
        // values for the loop below.
        val lats = mutableListOf(22.1988159, 22.2010814, 22.1990197, 22.2022602, 22.1992127)
        val lngs = mutableListOf(113.5315566, 113.5322210, 113.5334427, 113.5341639, 113.5327568)
        for (i in 0 until 5) {
            val id = (i + 1).toString()
            // Parity picks every alternating field: for i = 0, 2, 4 (ids 1, 3, 5) the first name
            // pair, recruiId "2" and num "1" are used; for i = 1, 3 (ids 2, 4) the second pair,
            // "1" and "4".
            val name = if (i % 2 == 0) "陳嘉欣" else "黃詠詩"
            val enName = if (i % 2 == 0) "Chan Ka Yan Amy" else "Wong Wing Sze"
            val recruiId = if (i % 2 == 0) "2" else "1"
            val num = if (i % 2 == 0) "1" else "4"
            // Converting a Double drops trailing zeros, so 113.5322210 in lngs becomes the string
            // "113.532221".
            val lat = lats[i].toString()
            val lng = lngs[i].toString()
            items.add(
                DoctorListItemEntity(false, id, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1575628745413&di=4c9c8a463ffa1ba0399466df2a55aad7&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201809%2F26%2F20180926162125_vjbwi.jpg",
                    name, enName, "2", "普通科", recruiId, "", "",
                    lat, lng, "5.0", num, "1", "1",
                    null, null, "2", "1", "2")
            )
        }
        return items
    }

    private fun getAddresses(): MutableList<MapAddressEntity> {
        val items = mutableListOf<MapAddressEntity>()
        val lats = mutableListOf(22.1998159, 22.2020814, 22.1996197, 22.2042602, 22.1994127)
        val lngs = mutableListOf(113.5305566, 113.5352210, 113.5334427, 113.5321639, 113.5377568)
        // The loop counts from 1 so that i serves directly as the id and the count. The coordinate
        // lists are therefore read at i - 1: for i = 1, lat is "22.1998159".
        for (i in 1 until 6) {
            val id = i.toString()
            val lat = lats[i - 1].toString()
            val lng = lngs[i - 1].toString()
            val name = "香港加拿芬道${i}號"
            val cnt = i.toString()
            // The constructor takes the longitude before the latitude, the reverse of the order in
            // which they are computed above.
            items.add(MapAddressEntity(id, lng, lat, cnt, name))
        }
        return items
    }

    private fun getPresetFilter(): MutableList<SubjectEntity> {
        val items = mutableListOf<SubjectEntity>()
        // Index 8 requires subjectIds and subjectNames to have at least nine entries, and both
        // casts throw if the value at that index is not a String.
        items.add(SubjectEntity(id = subjectIds[8] as String, name = subjectNames[8] as String))
        return items
    }

    private fun getNearByDoctors(): MutableList<DoctorListItemEntity> {
        val items = mutableListOf<DoctorListItemEntity>()
        // Ten coordinate pairs are listed, but the loop below reads only the first six, indices 0
        // to 5.
        val lats = mutableListOf("22.1998159", "22.2000814", "22.1986197", "22.2012602", "22.1999127", "22.2008312", "22.1997023", "22.1993983", "22.2000123", "22.2010344")
        val lngs = mutableListOf("113.5305566", "113.5312210", "113.5324427", "113.5331639", "113.5347568", "113.5358092", "113.5343849", "113.5332889", "113.5322889", "113.5317872")
        for (i in 0 until 6) {
            val id = (i + 1).toString()
            val name = if (i % 2 == 0) "陳嘉欣" else "黃詠詩"
            val enName = if (i % 2 == 0) "Chan Ka Yan Amy" else "Wong Wing Sze"
            // albumkey alternates the same way recruiId does in getDoctors: "2" for even i and "1"
            // for odd i.
            val albumkey = if (i % 2 == 0) "2" else "1"
            val num = if (i % 2 == 0) "1" else "4"
            val lat = lats[i]
            val lng = lngs[i]
            items.add(
                DoctorListItemEntity(false, id, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1575628745413&di=4c9c8a463ffa1ba0399466df2a55aad7&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201809%2F26%2F20180926162125_vjbwi.jpg",
                    name, enName, "2", "普通科", albumkey, null, null,
                    lat, lng, "5.0", num, "2", "1",
                    null, null, "2", "2", "1")
            )
        }
        return items
    }
}
