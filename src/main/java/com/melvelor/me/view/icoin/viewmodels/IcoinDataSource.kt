/*
 * Gives the iCoin screens their remote calls by forwarding each one straight to MeApi and
 * returning its response wrapper unchanged. No caching, mapping or error handling happens here, so
 * any failure from a suspend call reaches the caller. Callers build the query params and any body
 * maps themselves.
 */
package com.melvelor.me.view.icoin.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.me.entity.BalanceEntity
import com.melvelor.me.entity.EarnEntity
import com.melvelor.me.entity.EditInfoEntity
import com.melvelor.me.entity.ExchangeGoodsEntity
import com.melvelor.me.entity.SignDateEntity
import com.melvelor.me.entity.TransactionRecordEntity
import com.melvelor.module.base.repository.IRemoteDataSource

class IcoinDataSource(private val meApi: MeApi) : IRemoteDataSource {

    suspend fun getEarn(params: Map<String, Any>): SnResponseEntity<EarnEntity> = meApi.getEarn(params)

    suspend fun getExchange(params: Map<String, Any>): SnResponseEntity<List<ExchangeGoodsEntity>> = meApi.getExchange(params)

    suspend fun getTransactionRecord(params: Map<String, Any>): SnResponseEntity<List<TransactionRecordEntity>> = meApi.getTransactionRecord(params)

    suspend fun getBalance(params: Map<String, Any>): SnResponseEntity<BalanceEntity> = meApi.getBalance(params)

    suspend fun changeCode(params: Map<String, Any>, body: Map<String, String>): SnResponseEntity<Any> = meApi.changeCode(params, body)

    /**
     * The coupon id goes to MeApi as its own argument, separate from the params and body maps.
     */
    suspend fun useCoupon(couponId:String, params: Map<String, Any>, body: Map<String, String>): SnResponseEntity<Any> = meApi.useCoupon(couponId, params, body)

    suspend fun getSignDate(params: Map<String, Any>): SnResponseEntity<SignDateEntity> = meApi.getSignDate(params)

    suspend fun postSignDate(params: Map<String, Any>, body: Map<String, String>): SnResponseEntity<Any> = meApi.postSignDate(params, body)

    /**
     * Sends the body through MeApi's user-info call and returns its EditInfoEntity result.
     */
    suspend fun postIsNeedSign(params: Map<String, Any>, body: Map<String, String>): SnResponseEntity<EditInfoEntity> = meApi.postUserInfo(params, body)

    suspend fun shareToFriendSuccess(params: Map<String, Any>): SnResponseEntity<Any> = meApi.shareToFriendSuccess(params)
}
