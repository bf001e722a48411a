/*
 * Gives callers one shared repository that fetches a shopping order's detail from its data source,
 * with each request wrapped by the base class's request helper.
 */
package com.melvelor.me.view.shopping.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.view.shopping.ShoppingHistoryDetailEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

class ShoppingOrderDetailRepository(dataSource: ShoppingOrderDetailDataSource) : BaseRepositoryRemote<ShoppingOrderDetailDataSource>(dataSource) {

    companion object {
        @Volatile
        private var INSTANCE: ShoppingOrderDetailRepository? = null

        fun getInstance(dataSource: ShoppingOrderDetailDataSource): ShoppingOrderDetailRepository {
            // Double-checked locking: the unlocked read skips the monitor once INSTANCE exists,
            // and the second read inside synchronized stops two threads from each creating one.
            // Later calls get the first instance back, whatever dataSource they pass.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ShoppingOrderDetailRepository(dataSource).also { INSTANCE = it }
            }
        }
    }

    suspend fun getShoppingOrderDetail(params: Map<String, Any>): SnResponseEntity<ShoppingHistoryDetailEntity> {
        return request {
            remoteDataSource.getShoppingDetailOrder(params)
        }
    }
}
