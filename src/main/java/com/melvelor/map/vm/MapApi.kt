/*
 * Declares the GET endpoints behind the map screen. Each suspend method sends one request and
 * returns the body wrapped in SnResponseEntity, with query parameters taken from a map the caller
 * builds. Two paths are shared. map/doctors is read as Mapitems by searchDoctorsByMap and as
 * NearbyDoctorEntity by nearbyDoctors. base/subjects backs both filterSubject and presetFilter, so
 * the callers' params are the only difference between each pair's requests.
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
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Without this, Kotlin exposes Map<String, Any> to Java as a map with a wildcard value type, and
 * Retrofit rejects wildcard parameter types when it builds the methods.
 */
@JvmSuppressWildcards
interface MapApi {

    /**
     * 地址地图
     */
    @GET("map/best-history")
    suspend fun best(@QueryMap params: Map<String, Any>): SnResponseEntity<MutableList<DoctorListItemEntity>>

    /**
     * 地址地图
     */
    @GET("map/clinics")
    suspend fun searchClinicMap(@QueryMap params: Map<String, Any>): SnResponseEntity<ClinicListEntity>

    /**
     * GET clinic returns a plain clinic list, unlike searchClinicMap, whose map/clinics result is
     * wrapped in ClinicListEntity.
     */
    @GET("clinic")
    suspend fun searchClinicByEdit(@QueryMap params: Map<String, Any>): SnResponseEntity<MutableList<ClinicListItemEntity>>

    /**
     * 地址详情
     */
    @GET("clinic/{clinic_id}")
    suspend fun searchClinicDetail(@Path("clinic_id")clinicId: String,@QueryMap params: Map<String, Any>): SnResponseEntity<ClinicListItemEntity>

//    搜索目的地
    @GET("map/search-address")
    suspend fun searchAddress(@QueryMap params: Map<String, Any>): SnResponseEntity<MutableList<MapAddressEntity>>

//    搜索 Doctor
    @GET("doctor")
    suspend fun searchDoctors(@QueryMap params: Map<String, Any>): SnResponseEntity<MutableList<DoctorListItemEntity>>


//    搜索 Doctor 地图上有标记
    @GET("map/doctors")
    suspend fun searchDoctorsByMap(@QueryMap params: Map<String, Any>): SnResponseEntity<Mapitems>


//    搜索 Doctor add Search
    @GET("map/doctors")
    suspend fun nearbyDoctors(@QueryMap params: Map<String, Any>): SnResponseEntity<NearbyDoctorEntity>

    /**
     * 获取所有area
     */
    @GET("base/districts")
    suspend fun filterPlace(@QueryMap params: Map<String, Any>): SnResponseEntity<MutableList<PlaceEntity>>

    /**
     * 获取所有subject
     */
    @GET("base/subjects")
    suspend fun filterSubject(@QueryMap params: Map<String, Any>): SnResponseEntity<MutableList<SubjectEntity>>

    // 获取preset filter
    @GET("base/subjects")
    suspend fun presetFilter(@QueryMap params: Map<String, Any>): SnResponseEntity<MutableList<SubjectEntity>>

    /**
     * doctorId fills the {doctor_id} path segment, and queryMap adds extra query parameters to the
     * same request.
     */
    @GET("doctor/{doctor_id}")
    suspend fun doctorDetails(@Path("doctor_id")doctorId: String, @QueryMap queryMap: Map<String, Any>): SnResponseEntity<DoctorDetailEntity>

}
