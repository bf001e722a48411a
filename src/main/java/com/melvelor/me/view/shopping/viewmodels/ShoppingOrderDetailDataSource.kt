/*
 * Remote data source for order detail. It forwards the parameter map to
 * MeApi.getShoppingOrderDetail and returns a response typed with the same
 * ShoppingHistoryDetailEntity that the history detail uses.
 */
package com.melvelor.me.view.shopping.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.me.view.shopping.ShoppingHistoryDetailEntity
import com.melvelor.module.base.repository.IRemoteDataSource

class ShoppingOrderDetailDataSource(private val api: MeApi) : IRemoteDataSource {
    suspend fun getShoppingDetailOrder(params: Map<String, Any>): SnResponseEntity<ShoppingHistoryDetailEntity> {
        return api.getShoppingOrderDetail(params)
    }
}
