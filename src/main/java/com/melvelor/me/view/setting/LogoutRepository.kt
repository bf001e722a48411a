/*
 * Wraps each LogoutDataSource call in the base class's request block. getInstance hands out one
 * lazily created, shared repository.
 */
package com.melvelor.me.view.setting

import com.melvelor.module.base.repository.BaseRepositoryRemote

class LogoutRepository(dataSource: LogoutDataSource) :
    BaseRepositoryRemote<LogoutDataSource>(dataSource) {

    suspend fun logout(params: Map<String, Any>) = request {
        remoteDataSource.logout(params)
    }

    suspend fun getPolicy(params: Map<String, Any>) = request {
        remoteDataSource.getPolicy(params)
    }

    suspend fun getContactUs(params: Map<String, Any>) = request {
        remoteDataSource.getContactUs(params)
    }

    companion object {
        @Volatile
        private var instance: LogoutRepository? = null

        /**
         * Double-checked locking: the unlocked read is cheap, and the second check inside
         * synchronized stops two threads from both building an instance. Calls after the first
         * ignore their dataSource argument.
         */
        fun getInstance(dataSource: LogoutDataSource) = instance ?: synchronized(this) {
            instance ?: LogoutRepository(dataSource).also {
                instance = it
            }
        }
    }
}
