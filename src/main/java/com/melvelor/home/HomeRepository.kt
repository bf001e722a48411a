/*
 * Routes each home-screen remote call (home data, vital check, scoring, news and flags,
 * collections, sign dates, balance) through one shared repository instance. Every suspend method
 * hands its data-source call to the inherited request block and returns the SnResponseEntity that
 * block yields. The first data source passed to getInstance is the one every later caller uses.
 */
package com.melvelor.home

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.home.entity.BalanceEntity
import com.melvelor.home.entity.HomeEntity
import com.melvelor.home.entity.SignDateEntity
import com.melvelor.home.entity.vitalEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationListEntity

class HomeRepository(remoteDataSource: HomeDataSource) : BaseRepositoryRemote<HomeDataSource>(remoteDataSource) {

    companion object {
        /**
         * Volatile makes the assigned instance visible to other threads straight away, so the
         * unsynchronized first check in getInstance sees it once it is set.
         */
        @Volatile
        private var instance: HomeRepository? = null
        /**
         * The second null check inside the lock stops two threads that both saw null from each
         * building a repository; after the first call the dataSource argument is ignored.
         */
        fun getInstance(dataSource: HomeDataSource) = instance ?: synchronized(this) {
            instance ?: HomeRepository(dataSource).also { instance = it }
        }
    }

    suspend fun getHomeData(params: Map<String, Any>): SnResponseEntity<HomeEntity> = request {
        remoteDataSource.getHomeData(params)
    }


    suspend fun getVitalCheck(params: Map<String, Any>): SnResponseEntity<vitalEntity> = request {
        remoteDataSource.getVitalCheck(params)
    }

    suspend fun postScore(recordId: String, params: Map<String, Any>, body: Map<String, String>): SnResponseEntity<Void> = request {
        remoteDataSource.postScore(recordId,params,body)
    }

    suspend fun getNewsInformation(params: Map<String, Any>): SnResponseEntity<MutableList<InformationListEntity>> = request {
        remoteDataSource.getNewsInformation(params)
    }

    suspend fun postCollection(params: Map<String, Any>, id: String): SnResponseEntity<Void> = request {
        remoteDataSource.postCollection(params,id)
    }

    suspend fun getNewsFlag(params: MutableMap<String, Any>): SnResponseEntity<MutableList<FlagEntity>> = request {
        remoteDataSource.getNewsFlag(params)
    }

    suspend fun getSignDate(params: MutableMap<String, Any>): SnResponseEntity<SignDateEntity> = request {
        remoteDataSource.getSignDate(params)
    }

    suspend fun postSignDate(params: MutableMap<String, Any>): SnResponseEntity<Any> = request {
        remoteDataSource.postSignDate(params)
    }

    suspend fun getBalance(params: MutableMap<String, Any>): SnResponseEntity<BalanceEntity> = request {
        remoteDataSource.getBalance(params)
    }

    /**
     * Takes the id before params, the reverse of postCollection, so the two cannot be swapped
     * without reordering arguments.
     */
    suspend fun deleteCollection(id: String, params: MutableMap<String, Any>): SnResponseEntity<Void> = request {
        remoteDataSource.deleteCollection(id,params)
    }

    suspend fun postIsNeedSign(params: MutableMap<String, Any>, body: Map<String, String>): SnResponseEntity<Any> = request {
        remoteDataSource.postIsNeedSign(params,body)
    }

}
