/*
 * Exposes the three news calls to callers, wrapping each data-source call in the inherited request
 * block and returning the same response wrapper type. A companion object keeps one shared
 * instance, built from the first data source it is given.
 */
package com.melvelor.module.widget.webview

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote
import com.melvelor.module.entity.infomation.NewsDetailEntity

@Suppress("ObjectPropertyName")
class WebViewNoTitleRepository constructor(remoteDataSource: WebViewNoTitleDataSource) :
    BaseRepositoryRemote<WebViewNoTitleDataSource>(remoteDataSource) {

    suspend fun postCollection(
        params: Map<String, Any?>,
        id: Map<String, String>
    ): SnResponseEntity<Void> {
        return request {
            remoteDataSource.postCollection(
                params,
                id
            )
        }
    }

    suspend fun deleteCollection(
        id: String,
        params: Map<String, Any?>
    ): SnResponseEntity<Void> {
        return request {
            remoteDataSource.deleteCollection(
                id,
                params
            )
        }
    }



    suspend fun getNewsDetail(
        id : String,
        params: Map<String, Any?>
    ): SnResponseEntity<NewsDetailEntity> {
        return request {
            remoteDataSource.getNewsDetail(
                id,
                params
            )
        }
    }

    companion object {
        /**
         * Volatile makes a write of instance by one thread visible to other threads that read it
         * outside the lock.
         */
        @Volatile
        private var instance: WebViewNoTitleRepository? = null

        /**
         * Uses double-checked locking: the unlocked check serves the common case, and the second
         * check inside synchronized stops two threads that both saw null from each creating a
         * repository. Once the instance exists, any later dataSource argument is ignored.
         */
        fun getInstance(dataSource: WebViewNoTitleDataSource): WebViewNoTitleRepository {
            return if (instance != null) {
                instance!!
            } else {
                synchronized(this) {
                    if (instance == null) {
                        instance = WebViewNoTitleRepository(dataSource)
                    }
                    return instance!!
                }
            }
        }
    }
}
