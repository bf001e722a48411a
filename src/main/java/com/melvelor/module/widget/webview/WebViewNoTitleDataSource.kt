/*
 * Passes each call straight to the Retrofit API with its arguments unchanged, adding no retries,
 * caching or mapping.
 */
package com.melvelor.module.widget.webview

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.module.base.repository.IRemoteDataSource
import com.melvelor.module.entity.infomation.NewsDetailEntity

class WebViewNoTitleDataSource(private val api: WebViewNoTitleApi) : IRemoteDataSource {
    /**
     * The map named id is the form body and is forwarded as the body argument of the API call.
     */
    suspend fun postCollection(
        params: Map<String, Any?>,
        id: Map<String, String>
    ): SnResponseEntity<Void> {
        return api.postCollection(params, id)
    }

    suspend fun deleteCollection(
        id: String,
        params: Map<String, Any?>
    ): SnResponseEntity<Void> {
        return api.deleteCollection(id, params)
    }

    suspend fun getNewsDetail(id: String, params: Map<String, Any?>): SnResponseEntity<NewsDetailEntity> {
        return api.getNewsDetail(id,  params)
    }
}
