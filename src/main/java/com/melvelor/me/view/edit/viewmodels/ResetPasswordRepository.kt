/*
 * Holds a single shared repository that runs the password update inside the request block of
 * BaseRepositoryRemote before delegating it to ResetPasswordDataSource.
 */
package com.melvelor.me.view.edit.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

class ResetPasswordRepository(remoteDataSource: ResetPasswordDataSource) :
    BaseRepositoryRemote<ResetPasswordDataSource>(remoteDataSource) {

    suspend fun updatePassword(
        params: Map<String, Any>,
        body: Map<String, String>
    ): SnResponseEntity<Any> {
        return request {
            remoteDataSource.updatePassword(params, body)
        }
    }

    companion object {
        @Volatile
        private var instance: ResetPasswordRepository? = null

        /**
         * Uses the same double-checked locking as EditRepository. The argument only matters on the
         * first call, while the instance is still null.
         */
        fun getInstance(dataSource: ResetPasswordDataSource) = instance ?: synchronized(this) {
            instance ?: ResetPasswordRepository(dataSource).also {
                instance = it
            }
        }
    }
}
