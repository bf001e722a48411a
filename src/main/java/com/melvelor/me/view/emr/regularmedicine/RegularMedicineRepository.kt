/*
 * Wraps four remote calls on regular medicine records (list, add, update, delete) in the inherited
 * request block and keeps one shared instance. Callers get it through getInstance, where only the
 * first call's data source is used.
 */
package com.melvelor.me.view.emr.regularmedicine

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.entity.MedicineEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

/**
 * 长嘱（固定用药记录）Repository
 *
 * 封装 [RegularMedicineDataSource] 的请求，统一处理
 */
class RegularMedicineRepository(
    remoteDataSource: RegularMedicineDataSource
) : BaseRepositoryRemote<RegularMedicineDataSource>(remoteDataSource) {

    /**
     * Every method forwards its arguments unchanged to the data source inside request, so the base
     * class handles each call the same way.
     */
    suspend fun getMedicineRecords(params: Map<String, Any>): SnResponseEntity<List<MedicineEntity>> =
        request { remoteDataSource.getMedicineRecords(params) }

    suspend fun addMedicineRecord(
        params: Map<String, Any>,
        body: Map<String, String>
    ): SnResponseEntity<Void> =
        request { remoteDataSource.addMedicineRecord(params, body) }

    suspend fun updateMedicineRecord(
        params: Map<String, Any>,
        body: Map<String, String>,
        id: String
    ): SnResponseEntity<Void> =
        request { remoteDataSource.updateMedicineRecord(params, body, id) }

    suspend fun deleteMedicineRecord(
        params: Map<String, Any>,
        id: String
    ): SnResponseEntity<Void> =
        request { remoteDataSource.deleteMedicineRecord(params, id) }

    companion object {
        /**
         * Volatile lets other threads see the assigned instance without taking the lock.
         */
        @Volatile
        private var instance: RegularMedicineRepository? = null

        fun getInstance(dataSource: RegularMedicineDataSource): RegularMedicineRepository =
            instance ?: synchronized(this) {
                instance ?: RegularMedicineRepository(dataSource).also { instance = it }
            }
    }
}
