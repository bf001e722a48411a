/*
 * Forwards each chat call straight to HomeApi and returns its response unchanged, with no caching
 * or mapping of its own. OnlineAnswersRepository owns one instance and runs every one of these
 * calls inside its request helper.
 */
package com.melvelor.home.online

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.home.api.HomeApi
import com.melvelor.home.entity.ImageEntity
import com.melvelor.home.entity.OnlineEntity
import com.melvelor.module.base.repository.IRemoteDataSource
import com.melvelor.module.entity.chat.ChannelEntity
import okhttp3.RequestBody

class OnlineAnswersDataSource constructor(private val meApi: HomeApi) : IRemoteDataSource {

    suspend fun getOnlineAnswersChatHistory(params: Map<String, Any>): SnResponseEntity<MutableList<OnlineEntity>> {
        return meApi.getOnlineAnswersChatHistory(params)
    }

    /**
     * The params map and the body map go to the API as two separate arguments.
     */
    suspend fun postChatHistory(
        params: Map<String, Any>,
        body: Map<String, String>
    ): SnResponseEntity<Any> {
        return meApi.postOnlineChatHistory(params, body)
    }

    suspend fun getChannelId(params: MutableMap<String, Any>): SnResponseEntity<ChannelEntity> {
        return meApi.getChannelId(params)
    }

    /**
     * The caller builds the multipart or other RequestBody itself.
     */
    suspend fun chatUploadImage(body: RequestBody): SnResponseEntity<ImageEntity> {
        return meApi.chatUploadImage(body)
    }

}
