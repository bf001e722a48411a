/*
 * Wraps each OnlineAnswersDataSource call in the request helper inherited from
 * BaseRepositoryRemote and returns its SnResponseEntity to the caller. A single shared instance is
 * kept in the companion object and created lazily on first use.
 */
package com.melvelor.home.online

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.home.entity.ImageEntity
import com.melvelor.home.entity.OnlineEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote
import com.melvelor.module.entity.chat.ChannelEntity
import okhttp3.RequestBody

class OnlineAnswersRepository constructor(remoteDataSource: OnlineAnswersDataSource) :
    BaseRepositoryRemote<OnlineAnswersDataSource>(remoteDataSource) {

    companion object {
        @Volatile
        private var instance: OnlineAnswersRepository? = null

        /**
         * The first caller's dataSource is kept. Later calls return that same instance and ignore
         * the dataSource they pass in.
         */
        fun getInstance(dataSource: OnlineAnswersDataSource) = instance ?: synchronized(this) {
            instance
                ?: OnlineAnswersRepository(dataSource).also { instance = it }
        }
    }



    suspend fun getOnlineAnswersChatHistory(params: Map<String, Any>): SnResponseEntity<MutableList<OnlineEntity>> {
        return request { remoteDataSource.getOnlineAnswersChatHistory(params) }
    }

    suspend fun postChatHistory(
        params: Map<String, Any>,
        body: Map<String, String>
    ): SnResponseEntity<Any> {
        return request { remoteDataSource.postChatHistory(params, body) }
    }

    suspend fun getChannelId(params: MutableMap<String, Any>): SnResponseEntity<ChannelEntity> {
        return request { remoteDataSource.getChannelId(params) }
    }

    suspend fun chatUploadImage(body: RequestBody): SnResponseEntity<ImageEntity> {
        return request { remoteDataSource.chatUploadImage(body) }
    }
}
