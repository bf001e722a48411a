/*
 * Exposes map, clinic, doctor and filter lookups as suspend calls. Each call forwards its
 * arguments unchanged to the matching MapDataSource method inside the inherited request wrapper
 * and returns the SnResponseEntity it yields. One shared instance is held in the companion and
 * handed out by getInstance, since the constructor is private. Query parameters travel as untyped
 * string-keyed maps, and nothing here checks or adds keys.
 */
package com.melvelor.map.vm

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.map.vm.entity.MapAddressEntity
import com.melvelor.map.vm.entity.Mapitems
import com.melvelor.map.vm.entity.NearbyDoctorEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote
import com.melvelor.module.entity.doctor.ClinicListEntity
import com.melvelor.module.entity.doctor.ClinicListItemEntity
import com.melvelor.module.entity.doctor.DoctorDetailEntity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.filter.OtherEntity
import com.melvelor.module.entity.filter.PlaceEntity
import com.melvelor.module.entity.filter.SubjectEntity

/**
 * 地图相关的 api 仓库
 */
class MapRepository private constructor(dataSource: MapDataSource) :
    BaseRepositoryRemote<MapDataSource>(dataSource) {

    companion object {
        /**
         * Volatile makes a write to instance by one thread visible to others reading outside the
         * lock, which the unlocked first check in getInstance depends on.
         */
        @Volatile
        private var instance: MapRepository? = null
        /**
         * dataSource matters only on the first call; later calls return the existing instance and
         * ignore the source they pass.
         */
        fun getInstance(dataSource: MapDataSource): MapRepository {
            return instance ?: synchronized(this) {
                // Re-checking inside the lock stops two threads that both saw null from each
                // building a repository; the second finds instance already set.
                instance ?: MapRepository(dataSource).also { instance = it }
            }
        }
    }


    /**
     * 排号较少好评率高的医生
     */
    suspend fun best(params: Map<String, Any>): SnResponseEntity<MutableList<DoctorListItemEntity>> {
        return request { remoteDataSource.best(params) }
    }

    /**
     * Returns one ClinicListEntity wrapper, while searchClinicByEdit returns a plain list of
     * clinic items.
     */
    suspend fun searchClinicMap(params: Map<String, Any>):
            SnResponseEntity<ClinicListEntity> {
        return request { remoteDataSource.searchClinicMap(params) }
    }

    suspend fun searchClinicByEdit(params: Map<String, Any>):
            SnResponseEntity<MutableList<ClinicListItemEntity>> {
        return request { remoteDataSource.searchClinicByEdit(params) }
    }

    /**
     * clinicId is passed to the data source apart from the params map.
     */
    suspend fun searchClinicDetail(clinicId: String, params: Map<String, Any>):
            SnResponseEntity<ClinicListItemEntity> {
        return request { remoteDataSource.searchClinicDetail(clinicId, params) }
    }

    /**
     * 地址搜索
     */
    suspend fun searchAddress(params: Map<String, Any>)
            : SnResponseEntity<MutableList<MapAddressEntity>> {
        return request { remoteDataSource.searchAddress(params) }
    }


    suspend fun searchDoctors(params: Map<String, Any>)
            : SnResponseEntity<MutableList<DoctorListItemEntity>> {
        return request { remoteDataSource.searchDoctors(params) }
    }

    suspend fun searchDoctorsByMap(params: Map<String, Any>)
            : SnResponseEntity<Mapitems> {
        return request { remoteDataSource.searchDoctorsByMap(params) }
    }

    suspend fun filterPlace(params: Map<String, Any>)
            : SnResponseEntity<MutableList<PlaceEntity>> {
        return request { remoteDataSource.filterPlace(params) }
    }

    suspend fun filterSubject(params: Map<String, Any>)
            : SnResponseEntity<MutableList<SubjectEntity>> {
        return request { remoteDataSource.filterSubject(params) }
    }

    /**
     * The only call here that takes no parameters.
     */
    suspend fun filterOther()
            : SnResponseEntity<MutableList<OtherEntity>> {
        return request { remoteDataSource.filterOther() }
    }

    suspend fun presetFilter(params: Map<String, Any>)
            : SnResponseEntity<MutableList<SubjectEntity>> {
        return request { remoteDataSource.presetFilter(params) }
    }

    /**
     * 筛选后的地图更新
     */
    suspend fun nearbyDoctors(params: Map<String, Any>)
            : SnResponseEntity<NearbyDoctorEntity> {
        return request { remoteDataSource.nearbyDoctors(params) }
    }

    /**
     * As in searchClinicDetail, the id travels separately from params.
     */
    suspend fun doctorDetail(doctorId: String, params: Map<String, Any>)
            : SnResponseEntity<DoctorDetailEntity> {
        return request { remoteDataSource.doctorDetail(doctorId, params) }
    }


}
