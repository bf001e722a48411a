/*
 * Wraps every remote call for earnings, exchange goods, transaction records, balance, code change,
 * coupon use, sign-in dates and sharing as a suspend function on one shared repository. Each
 * method passes its arguments straight to the matching IcoinDataSource call inside the inherited
 * request block, then returns the SnResponseEntity that the block yields. The only state is the
 * instance held in the companion object, so all callers of getInstance share the data source given
 * on the first call.
 */
package com.melvelor.me.view.icoin.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.entity.BalanceEntity
import com.melvelor.me.entity.EarnEntity
import com.melvelor.me.entity.EditInfoEntity
import com.melvelor.me.entity.ExchangeGoodsEntity
import com.melvelor.me.entity.SignDateEntity
import com.melvelor.me.entity.TransactionRecordEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

class IcoinRepository(remoteDataSource: IcoinDataSource) : BaseRepositoryRemote<IcoinDataSource>(remoteDataSource) {

    companion object{
        /**
         * Volatile makes an instance written by one thread visible to other threads that read it
         * outside the lock.
         */
        @Volatile
        private var INSTANCE: IcoinRepository? = null

        /**
         * Uses double-checked locking. The unlocked read skips synchronization once the instance
         * is set. The second read inside the lock stops two threads that both saw null from each
         * building a repository. Once an instance exists, the dataSource argument is ignored.
         */
        fun getInstance(dataSource: IcoinDataSource): IcoinRepository {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: IcoinRepository(dataSource).also { INSTANCE = it }
            }
        }
    }


    suspend fun getEarn(params: Map<String, Any>): SnResponseEntity<EarnEntity> {
        return request {
            remoteDataSource.getEarn(params)
        }
    }

    suspend fun getExchange(params: Map<String, Any>): SnResponseEntity<List<ExchangeGoodsEntity>> {
        return request {
            remoteDataSource.getExchange(params)
        }
    }

    suspend fun getTransactionRecord(params: Map<String, Any>): SnResponseEntity<List<TransactionRecordEntity>> {
        return request {
            remoteDataSource.getTransactionRecord(params)
        }
    }

    suspend fun getBalance(params: Map<String, Any>): SnResponseEntity<BalanceEntity> {
        return request {
            remoteDataSource.getBalance(params)
        }
    }

    /**
     * Write calls take a String-valued body in addition to the Any-valued query params, while read
     * calls take params only.
     */
    suspend fun changeCode(params: Map<String, Any>, body: Map<String, String>): SnResponseEntity<Any> {
        return request {
            remoteDataSource.changeCode(params, body)
        }
    }

    suspend fun useCoupon(couponId: String, params: Map<String, Any>, body: Map<String, String>): SnResponseEntity<Any> {
        return request {
            remoteDataSource.useCoupon(couponId, params, body)
        }
    }


    suspend fun getSignDate(params: Map<String, Any>): SnResponseEntity<SignDateEntity> {
        return request {
            remoteDataSource.getSignDate(params)
        }
    }


    suspend fun postSignDate(params: Map<String, Any>, body: Map<String, String>): SnResponseEntity<Any> {
        return request {
            remoteDataSource.postSignDate(params, body)
        }
    }

    suspend fun postIsNeedSign(params: Map<String, Any>, body: Map<String, String>): SnResponseEntity<EditInfoEntity> {
        return request {
            remoteDataSource.postIsNeedSign(params, body)
        }
    }

    suspend fun shareToFriendSuccess(params: Map<String, Any>): SnResponseEntity<Any> {
        return request {
            remoteDataSource.shareToFriendSuccess(params)
        }
    }

}
