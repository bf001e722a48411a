/*
 * Wraps a LoginDataSource so that each login, SMS, registration, password-reset and fb call passes
 * through the inherited request block, sharing one lazily created repository. Callers get the
 * instance from getInstance, then call the suspend methods from a coroutine; each method forwards
 * its parameter map unchanged to the matching remoteDataSource method.
 */
package com.melvelor.login.vm

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.login.entity.LoginBackgroundEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote
import com.melvelor.module.entity.login.LoginEntity

class LoginRepository(dataSource: LoginDataSource) : BaseRepositoryRemote<LoginDataSource>(dataSource) {

    companion object {
        /**
         * Volatile lets a thread reading outside the lock see an instance another thread has just
         * stored.
         */
        @Volatile
        private var instance: LoginRepository? = null

        /**
         * Only the first call's dataSource is used; later arguments are ignored once an instance
         * exists.
         */
        fun getInstance(dataSource: LoginDataSource) =
            instance ?: synchronized(this) {
                // The second null check stops two threads that both passed the first check from
                // each building a repository.
                instance ?: LoginRepository(dataSource)
                    .also {
                        instance = it
                    }
            }
    }

    suspend fun loginBackground(): SnResponseEntity<LoginBackgroundEntity> = request { remoteDataSource.loginBackground() }

    suspend fun login(params: Map<String, String>) =
        request {
            remoteDataSource.login(params)
        }

    suspend fun loginBySms(params: Map<String, String>) =
        request {
            remoteDataSource.loginBySms(params)
        }

    suspend fun sendSMS(params: Map<String, String>) =
        request {
            remoteDataSource.sendSMS(params)
        }

    suspend fun register(params: Map<String, String>) =
        request {
            remoteDataSource.register(params)
        }

    suspend fun resetPassword(params: Map<String, String>) =
        request {
            remoteDataSource.resetPassword(params)
        }

    suspend fun fbLogin(params: Map<String, String>) =
        request {
            remoteDataSource.fbLogin(params)
        }

    suspend fun fbRegister(params: Map<String, String>) =
        request {
            remoteDataSource.fbRegister(params)
        }
}
