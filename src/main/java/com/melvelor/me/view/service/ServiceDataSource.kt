/*
 * Remote source for the service chat screen. Each suspend method passes its argument unchanged to
 * the matching MeApi call and returns that call's SnResponseEntity, adding no logic of its own.
 * ServiceRepository calls it inside its request wrapper.
 */
package com.melvelor.me.view.service

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.me.entity.ImageEntity
import com.melvelor.me.entity.ServiceEntity
import com.melvelor.module.base.repository.IRemoteDataSource
import com.melvelor.module.entity.chat.ChannelEntity
import okhttp3.RequestBody

class ServiceDataSource(private val meApi : MeApi): IRemoteDataSource {
    suspend fun getServiceChatHistory(params: Map<String, Any>): SnResponseEntity<List<ServiceEntity>> {
        return meApi.getServiceChatHistory(params)
    }
    suspend fun postChatHistory(body:Map<String,String>): SnResponseEntity<Any> {
        return meApi.postChatHistory(body)
    }
    suspend fun getChannelId(params: Map<String, Any>): SnResponseEntity<ChannelEntity> {
        return meApi.getChannelId(params)
    }

    suspend fun chatUploadImage(body: RequestBody): SnResponseEntity<ImageEntity> {
        return meApi.chatUploadImage(body)
    }
}
