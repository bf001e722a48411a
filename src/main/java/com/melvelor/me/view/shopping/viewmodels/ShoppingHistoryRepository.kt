/*
 * Sits between ShoppingHistoryViewModel and ShoppingHistoryDataSource for the purchase-history
 * list. Each call is wrapped by the base class's request, and getInstance supplies one shared
 * instance.
 */
package com.melvelor.me.view.shopping.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.entity.ShoppingHistoryEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

class ShoppingHistoryRepository(remoteDataSource: ShoppingHistoryDataSource) :
    BaseRepositoryRemote<ShoppingHistoryDataSource>(remoteDataSource) {

    suspend fun getShoppingHistory(params: Map<String, Any>): SnResponseEntity<List<ShoppingHistoryEntity>> =
        request { remoteDataSource.getShoppingHistory(params) }

    companion object {

        // For Singleton instantiation
        @Volatile
        private var instance: ShoppingHistoryRepository? = null

        /**
         * The second null check under the lock keeps two racing threads from building two
         * repositories. The first dataSource passed is kept, and later ones are ignored.
         */
        fun getInstance(dataSource: ShoppingHistoryDataSource) =
            instance ?: synchronized(this) { // synchronized to avoid concurrency problem
                instance ?: ShoppingHistoryRepository(dataSource).also { instance = it }
            }
    }

}
