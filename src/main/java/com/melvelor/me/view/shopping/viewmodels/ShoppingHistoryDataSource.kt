/*
 * Wraps MeApi's shopping-history call as a remote data source. ShoppingHistoryRepository calls
 * getShoppingHistory, which passes the parameter map through unchanged and returns the list-typed
 * response.
 */
package com.melvelor.me.view.shopping.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.me.entity.ShoppingHistoryEntity
import com.melvelor.module.base.repository.IRemoteDataSource

class ShoppingHistoryDataSource(private val meApi: MeApi) :
    IRemoteDataSource {
    suspend fun getShoppingHistory(params: Map<String, Any>): SnResponseEntity<List<ShoppingHistoryEntity>> =
        meApi.getShoppingHistory(params)
}
