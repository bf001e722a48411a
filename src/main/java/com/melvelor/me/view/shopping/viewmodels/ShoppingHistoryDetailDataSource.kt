/*
 * Remote data source for a single purchase's detail. It forwards the caller's parameter map to
 * MeApi.getShoppingHistoryDetail and returns the wrapped response to
 * ShoppingHistoryDetailRepository, changing neither.
 */
package com.melvelor.me.view.shopping.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.me.view.shopping.ShoppingHistoryDetailEntity
import com.melvelor.module.base.repository.IRemoteDataSource

class ShoppingHistoryDetailDataSource(private val api: MeApi) : IRemoteDataSource {
    suspend fun getShoppingDetailHistory(params: Map<String, Any>): SnResponseEntity<ShoppingHistoryDetailEntity> {
        return api.getShoppingHistoryDetail(params)
    }
}
