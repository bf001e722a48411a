/*
 * Gives the map data layer one object for every request. Each suspend method forwards its
 * arguments unchanged to the matching MapApi method and returns that response. filterOther is the
 * one exception: it sends no request and builds its list from otherNames and otherIds.
 */
package com.melvelor.map.vm

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.map.vm.entity.MapAddressEntity
import com.melvelor.map.vm.entity.Mapitems
import com.melvelor.map.vm.entity.NearbyDoctorEntity
import com.melvelor.module.base.repository.IRemoteDataSource
import com.melvelor.module.entity.doctor.ClinicListEntity
import com.melvelor.module.entity.doctor.ClinicListItemEntity
import com.melvelor.module.entity.doctor.DoctorDetailEntity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.filter.OtherEntity
import com.melvelor.module.entity.filter.PlaceEntity
import com.melvelor.module.entity.filter.SubjectEntity
import com.melvelor.module.filter.otherIds
import com.melvelor.module.filter.otherNames

/**
 * Holds the MapApi instance that every network method delegates to.
 */
class MapDataSource(private val api: MapApi) : IRemoteDataSource {

    /**
     * Reads map/best-history.
     */
    suspend fun best(
        params: Map<String, Any>
    ): SnResponseEntity<MutableList<DoctorListItemEntity>> = api.best(params)

    /**
     * Returns clinics for the map, wrapped in ClinicListEntity rather than a bare list.
     */
    suspend fun searchClinicMap(
        params: Map<String, Any>
    ): SnResponseEntity<ClinicListEntity> = api.searchClinicMap(params)

    /**
     * Returns a bare clinic list from the clinic endpoint.
     */
    suspend fun searchClinicByEdit(
        params: Map<String, Any>
    ): SnResponseEntity<MutableList<ClinicListItemEntity>> = api.searchClinicByEdit(params)

    /**
     * clinicId becomes the path segment, and params go to the query string.
     */
    suspend fun searchClinicDetail(
        clinicId: String,
        params: Map<String, Any>
    ): SnResponseEntity<ClinicListItemEntity> = api.searchClinicDetail(clinicId,params)

    /**
     * Returns address matches from map/search-address.
     */
    suspend fun searchAddress(
        params: Map<String, Any>
    ): SnResponseEntity<MutableList<MapAddressEntity>> = api.searchAddress(params)

    /**
     * Returns a doctor list from the doctor endpoint, with no filtering here.
     */
    suspend fun searchDoctors(
        params: Map<String, Any>
    ): SnResponseEntity<MutableList<DoctorListItemEntity>> = api.searchDoctors(params)

    /**
     * Same map/doctors path as nearbyDoctors, parsed as Mapitems.
     */
    suspend fun searchDoctorsByMap(
        params: Map<String, Any>
    ): SnResponseEntity<Mapitems> = api.searchDoctorsByMap(params)

    /**
     * Returns district entries that FilterPlaceCallback stores in FilterManager.
     */
    suspend fun filterPlace(
        params: Map<String, Any>,
    ): SnResponseEntity<MutableList<PlaceEntity>> = api.filterPlace(params)

    /**
     *  获取所有subject
     */
    suspend fun filterSubject(
        params: Map<String, Any>,
    ): SnResponseEntity<MutableList<SubjectEntity>> = api.filterSubject(params)



    /**
     * 获取所有other
     */
    fun filterOther(
    ): SnResponseEntity<MutableList<OtherEntity>> {
        // The result order follows otherNames, one entry per name.
        val otherList = mutableListOf<OtherEntity>()
        // Each name's index is looked up in otherIds. otherIds needs at least as many entries as
        // otherNames, or an IndexOutOfBoundsException is thrown; with three names, ids 0 to 2 are
        // read and any further ids are ignored.
        otherNames.forEachIndexed { index, name ->
            otherList.add(
                OtherEntity(
                    id = otherIds[index],
                    name = name
                )
            )
        }
        // This is wrapped like a server reply, with the message "Success" and no links or meta.
        // Callers can then treat it like the network calls. It is not suspend.
        return SnResponseEntity(message = "Success", data = otherList, links = null, meta = null)
    }

    /**
     * 获取preset filter
     */
    suspend fun presetFilter(
        params: Map<String, Any>
    ): SnResponseEntity<MutableList<SubjectEntity>> = api.presetFilter(params)

    /**
     * Same map/doctors path as searchDoctorsByMap, parsed as NearbyDoctorEntity.
     */
    suspend fun nearbyDoctors(
        params: Map<String, Any>
    ): SnResponseEntity<NearbyDoctorEntity> = api.nearbyDoctors(params)

    /**
     * 获取医生详情
     */
    suspend fun doctorDetail(doctorId: String,
                             params: Map<String, Any>): SnResponseEntity<DoctorDetailEntity> = api.doctorDetails(doctorId,params)

}
