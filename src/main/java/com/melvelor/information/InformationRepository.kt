/*
 * Exposes the news and collection calls of InformationDataSource, running each one through the
 * request helper inherited from BaseRepositoryRemote. The companion keeps one shared instance:
 * getInstance creates it on first use, and later calls return that same object and ignore the data
 * source they pass in.
 */
package com.melvelor.information

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationListEntity

class InformationRepository(remoteDataSource: InformationDataSource) :
    BaseRepositoryRemote<InformationDataSource>(remoteDataSource) {

    suspend fun getNewsInformation(params: Map<String, Any>):SnResponseEntity<List<InformationListEntity>>{
        return request { remoteDataSource.getNewsInformation(params) }
    }

    suspend fun getNewsFlag(params: MutableMap<String, Any>):SnResponseEntity<List<FlagEntity>>{
        return request { remoteDataSource.getNewsFlag(params) }
    }

    /**
     * 收藏资讯信息
     */
    suspend fun postCollection(params: Map<String, Any>,id:String): SnResponseEntity<Void>{
        return request { remoteDataSource.postCollection(params,id) }
    }

    /**
     * 取消收藏
     */
    suspend fun deleteCollection(id:String,params: MutableMap<String, Any>):SnResponseEntity<Void> {
        return request {
            remoteDataSource.deleteCollection(id,params)
        }
    }

    companion object {
        @Volatile
        private var instance: InformationRepository? = null

        fun getInstance(dataSource: InformationDataSource) =
            instance ?: synchronized(this) {
                // Double-checked locking: the volatile read skips the lock once instance is set,
                // and this second check inside synchronized stops two racing threads from each
                // creating a repository.
                instance ?: InformationRepository(dataSource).also { instance = it }
            }
    }
}
