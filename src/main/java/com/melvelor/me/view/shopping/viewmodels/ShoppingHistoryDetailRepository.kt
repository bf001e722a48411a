/*
 * Sits between ShoppingHistoryDetailViewModel and ShoppingHistoryDetailDataSource. Each detail
 * fetch goes through the base class's request wrapper, and getInstance hands out one process-wide
 * instance.
 */
package com.melvelor.me.view.shopping.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.view.shopping.ShoppingHistoryDetailEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

class ShoppingHistoryDetailRepository(dataSource: ShoppingHistoryDetailDataSource) :
    BaseRepositoryRemote<ShoppingHistoryDetailDataSource>(dataSource) {

    suspend fun getShoppingHistoryDetail(params: Map<String, Any>): SnResponseEntity<ShoppingHistoryDetailEntity> {
        return request { remoteDataSource.getShoppingDetailHistory(params) }
    }

    companion object {
        // For Singleton instantiation
        @Volatile
        private var instance: ShoppingHistoryDetailRepository? = null

        fun getInstance(dataSource: ShoppingHistoryDetailDataSource) =
            instance ?: synchronized(this) { // synchronized to avoid concurrency problem
                instance ?: ShoppingHistoryDetailRepository(dataSource).also { instance = it }
            }
    }

}
