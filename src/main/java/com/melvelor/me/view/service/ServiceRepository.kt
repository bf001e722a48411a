/*
 * Repository for the service chat screen, kept as one shared instance. Each suspend method runs
 * the matching ServiceDataSource call inside request from BaseRepositoryRemote and returns its
 * SnResponseEntity. Whatever request does with results or errors therefore applies alike to
 * history reads, posting, channel lookup and image upload.
 */
package com.melvelor.me.view.service

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.entity.ImageEntity
import com.melvelor.me.entity.ServiceEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote
import com.melvelor.module.entity.chat.ChannelEntity
import okhttp3.RequestBody

class ServiceRepository(remoteDataSource: ServiceDataSource): BaseRepositoryRemote<ServiceDataSource>(remoteDataSource) {
    suspend fun getServiceChatHistory(params: Map<String, Any>): SnResponseEntity<List<ServiceEntity>> = request{
        remoteDataSource.getServiceChatHistory(params)
    }
    suspend fun postChatHistory(body:Map<String,String>): SnResponseEntity<Any> = request{
        remoteDataSource.postChatHistory(body)
    }
    suspend fun getChannelId(params: Map<String, Any>): SnResponseEntity<ChannelEntity> = request{
        remoteDataSource.getChannelId(params)
    }
    suspend fun chatUploadImage(body: RequestBody): SnResponseEntity<ImageEntity> = request{
        remoteDataSource.chatUploadImage(body)
    }
    companion object {

        // For Singleton instantiation
        @Volatile
        private var instance: ServiceRepository? = null

        fun getInstance(dataSource: ServiceDataSource) =
            instance ?: synchronized(this) {
                instance ?: ServiceRepository(dataSource).also { instance = it }
            }
    }
}
