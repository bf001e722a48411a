/*
 * Wraps an EmrDataSource so callers can load medical record lists and technical support info and
 * save selected records. Each method hands its data source call to the base class's request
 * wrapper. One shared instance lives in the companion object.
 */
package com.melvelor.me.view.emr

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.entity.EmrListItemEntity
import com.melvelor.me.entity.TechnicalSupportEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

class EmrRepository(remoteDataSource: EmrDataSource) :
    BaseRepositoryRemote<EmrDataSource>(remoteDataSource) {

    companion object {
        @Volatile
        private var instance: EmrRepository? = null

        /**
         * This uses double-checked locking, so once built, later calls return the first instance
         * and ignore the dataSource they pass.
         */
        fun getInstance(dataSource: EmrDataSource) =
            instance ?: synchronized(this) {
                instance ?: EmrRepository(dataSource).also { instance = it }
            }
    }

    suspend fun getAllMedicalRecordData(
        params: Map<String, Any>
    ): SnResponseEntity<List<EmrListItemEntity>> {
        return request { remoteDataSource.getAllMedicalRecordData(params) }
    }

    suspend fun getTechnicalSupport(params: Map<String, Any>): SnResponseEntity<TechnicalSupportEntity> {
        return request { remoteDataSource.getTechnicalSupport(params) }
    }

    suspend fun saveRecord(params: Map<String, Any>, body: Map<String, Any>): SnResponseEntity<Void> {
        return request { remoteDataSource.saveRecord(params, body) }
    }

}
