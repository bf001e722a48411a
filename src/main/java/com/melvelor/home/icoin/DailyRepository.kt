/*
 * Each remote call on DailyDataSource is exposed as a suspend function whose body runs inside the
 * base class's request block. One shared instance is created lazily through getInstance.
 */
package com.melvelor.home.icoin

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.home.entity.BalanceEntity
import com.melvelor.home.entity.ExchangeGoodsEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

class DailyRepository(remoteDataSource: DailyDataSource) :
    BaseRepositoryRemote<DailyDataSource>(remoteDataSource) {

    companion object {

        @Volatile
        private var instance: DailyRepository? = null

        fun getInstance(dataSource: DailyDataSource): DailyRepository {
            // Double-checked locking: the first read skips the lock once an instance exists, and
            // the second read inside synchronized stops two threads from each building one.
            // Volatile makes the assignment visible across threads. After the first call, the
            // dataSource argument is ignored.
            return instance ?: synchronized(this) {
                instance ?: DailyRepository(dataSource).also { instance = it }
            }
        }
    }

    suspend fun getDaily(params: Map<String, Any>): SnResponseEntity<MutableList<ExchangeGoodsEntity>> {
        return request {
            remoteDataSource.getDaily(params)
        }
    }

    suspend fun exchangeGroup(params: MutableMap<String, Any>, id: String): SnResponseEntity<Void> {
        return request{
            remoteDataSource.exchangeGroup(params, id)
        }
    }

    suspend fun getBalance(params: MutableMap<String, Any>): SnResponseEntity<BalanceEntity> {
        return request {
            remoteDataSource.getBalance(params)
        }
    }
}
