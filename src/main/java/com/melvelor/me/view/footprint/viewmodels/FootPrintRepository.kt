/*
 * Wraps a footprint data source in a process-wide singleton repository whose getFootPrint passes
 * the parameters to the data source through the base class's request helper.
 */
package com.melvelor.me.view.footprint.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.entity.DoctorEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

class FootPrintRepository(remoteDataSource: FootPrintDataSource) :
    BaseRepositoryRemote<FootPrintDataSource>(remoteDataSource) {
    companion object {
        @Volatile
        private var instance: FootPrintRepository? = null


        fun getInstance(dataSource: FootPrintDataSource): FootPrintRepository =
            instance ?: synchronized(this) {
                instance ?: FootPrintRepository(
                    dataSource
                ).apply { instance = this }
            }
    }

    suspend fun getFootPrint(params: Map<String, Any>): SnResponseEntity<List<DoctorEntity>> =
        request {
            remoteDataSource.getFootPrint(params)
        }

}
