/*
 * Forwards each request straight to HomeApi and returns its SnResponseEntity without changes.
 * exchangeGroup reorders its arguments, so the API receives the id first and the params second.
 */
package com.melvelor.home.icoin

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.home.api.HomeApi
import com.melvelor.home.entity.BalanceEntity
import com.melvelor.home.entity.ExchangeGoodsEntity
import com.melvelor.module.base.repository.IRemoteDataSource

class DailyDataSource(private val api: HomeApi) : IRemoteDataSource {


    suspend fun getDaily(params: Map<String, Any>):
            SnResponseEntity<MutableList<ExchangeGoodsEntity>> {
        return api.getDailyChange(params)
    }

    suspend fun exchangeGroup(params: MutableMap<String, Any>, id: String):
            SnResponseEntity<Void> {
        return api.exchangeGroup(id, params)
    }

    suspend fun getBalance(params: MutableMap<String, Any>): SnResponseEntity<BalanceEntity> {
        return api.getBalance(params)
    }
}
