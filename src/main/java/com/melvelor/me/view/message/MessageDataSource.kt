/*
 * Forwards message-list and service-info requests straight to MeApi and returns its response
 * entities unchanged, with no caching or error handling of its own.
 */
package com.melvelor.me.view.message

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.me.entity.MessageItemEntity
import com.melvelor.me.entity.ServiceInfoEntity
import com.melvelor.module.base.repository.IRemoteDataSource

class MessageDataSource(private val meApi: MeApi) : IRemoteDataSource {
    /**
     * params goes through as given, so its keys must match what MeApi.getMessage expects.
     */
    suspend fun getMessage(params: Map<String, Any>): SnResponseEntity<List<MessageItemEntity>> {
        return meApi.getMessage(params)
    }

    suspend fun getServiceInfo(): SnResponseEntity<ServiceInfoEntity> {
        return meApi.getServiceInfo()
    }
}
