/*
 * Remote data source that forwards the token upload unchanged to the Retrofit MainApi.
 */
package com.melvelor.app.vm

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.module.base.repository.IRemoteDataSource

class MainDataSource(private val api: MainApi) : IRemoteDataSource {

    suspend fun postFcmTokenToService(params: Map<String, Any>): SnResponseEntity<Any> = api.postFcmTokenToService(params)

}
