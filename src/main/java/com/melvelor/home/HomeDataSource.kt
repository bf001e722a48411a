/*
 * Exposes the home screen's remote calls as suspend functions, each forwarding its arguments
 * unchanged to the injected HomeApi and returning its SnResponseEntity as is, with no caching,
 * mapping or error handling. Callers must run these inside a coroutine, and any exception from the
 * api reaches them directly.
 */
package com.melvelor.home

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.home.api.HomeApi
import com.melvelor.home.entity.BalanceEntity
import com.melvelor.home.entity.HomeEntity
import com.melvelor.home.entity.SignDateEntity
import com.melvelor.home.entity.vitalEntity
import com.melvelor.module.base.repository.IRemoteDataSource
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationListEntity

/**
 * Keeps no state beyond the api reference, so the calls do not depend on each other's order.
 */
class HomeDataSource(private val api: HomeApi) : IRemoteDataSource {

    suspend fun getHomeData(params: Map<String, Any>): SnResponseEntity<HomeEntity> {
        return api.getHomeData(params)
    }

    suspend fun getVitalCheck(params: Map<String, Any>): SnResponseEntity<vitalEntity> {
        return api.getVitalCheck(params)
    }

    /**
     * The Void payload carries no data, so callers can only inspect the response wrapper.
     */
    suspend fun postScore(recordId: String, params: Map<String, Any>, body: Map<String, String>): SnResponseEntity<Void> {
        return api.postScore(recordId, params, body)
    }

    suspend fun getNewsInformation(params: Map<String, Any>): SnResponseEntity<MutableList<InformationListEntity>> {
        return api.getNewsInformation(params)
    }

    /**
     * Takes params before id, the reverse of deleteCollection, and keeps that order when calling
     * the api.
     */
    suspend fun postCollection(params: Map<String, Any>, id: String): SnResponseEntity<Void> {
        return api.postCollection(params, id)
    }

    /**
     * Although typed MutableMap, the params are only passed through and are not changed here.
     */
    suspend fun getNewsFlag(params: MutableMap<String, Any>): SnResponseEntity<MutableList<FlagEntity>> {
        return api.getNewsFlag(params)
    }

    suspend fun getSignDate(params: MutableMap<String, Any>): SnResponseEntity<SignDateEntity> {
        return api.getSignDate(params)
    }

    /**
     * The Any payload is untyped, so callers must cast whatever data comes back.
     */
    suspend fun postSignDate(params: MutableMap<String, Any>): SnResponseEntity<Any> {
        return api.postSignDate(params)
    }

    suspend fun getBalance(params: MutableMap<String, Any>): SnResponseEntity<BalanceEntity> {
        return api.getBalance(params)
    }

    suspend fun deleteCollection(id: String, params: MutableMap<String, Any>): SnResponseEntity<Void> {
        return api.deleteCollection(id, params)
    }

    suspend fun postIsNeedSign(params: MutableMap<String, Any>, body: Map<String, String>): SnResponseEntity<Any> {
       return api.postIsNeedSign(params, body)
    }
}
