/*
 * Process-wide repository that wraps the data source's token upload in the base class's request
 * helper. The singleton is built lazily with double-checked locking on the companion.
 */
package com.melvelor.app.vm

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

class MainRepository (remoteDataSource: MainDataSource)  : BaseRepositoryRemote<MainDataSource>(remoteDataSource) {

    companion object {
        @Volatile
        private var instance: MainRepository? = null

        /**
         * Only the first call's dataSource is used. Later calls return the existing instance and
         * ignore their argument.
         */
        fun getInstance(dataSource: MainDataSource): MainRepository {
            return instance ?: synchronized(this) {
                instance ?: MainRepository(dataSource).also { instance = it }
            }
        }
    }

    suspend fun postFcmTokenToService(params: Map<String, Any>): SnResponseEntity<Any> { return request { remoteDataSource.postFcmTokenToService(params) }
    }
}
