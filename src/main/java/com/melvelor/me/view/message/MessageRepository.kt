/*
 * Exposes MessageDataSource's two calls, each run inside the inherited request block, and keeps a
 * single shared instance that getInstance creates on first use.
 */
package com.melvelor.me.view.message

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.entity.MessageItemEntity
import com.melvelor.me.entity.ServiceInfoEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

class MessageRepository constructor(remoteDataSource: MessageDataSource) :
    BaseRepositoryRemote<MessageDataSource>(
        remoteDataSource
    ) {

    suspend fun getMessage(params: Map<String, Any>): SnResponseEntity<List<MessageItemEntity>> = request {
        remoteDataSource.getMessage(params)
    }

    suspend fun getServiceInfo(): SnResponseEntity<ServiceInfoEntity> = request {
        remoteDataSource.getServiceInfo()
    }


    companion object {
        /**
         * Volatile makes the assignment visible to other threads' unlocked reads.
         */
        @Volatile
        private var instance: MessageRepository? = null
        /**
         * The second null check inside the lock stops two racing threads from both building an
         * instance; once one exists, any later dataSource argument is ignored.
         */
        fun getInstance(dataSource: MessageDataSource): MessageRepository =
            instance ?: synchronized(this) {
                instance ?: MessageRepository(
                    dataSource
                ).apply {
                    instance = this
                }
            }
    }
}
