/*
 * Wraps each FootPrintNewsDataSource call in the base class's request block and returns its
 * response; the companion object keeps one shared instance.
 */
package com.melvelor.me.view.footprint.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote
import com.melvelor.module.entity.infomation.InformationListEntity

class FootPrintNewsRepository (remoteDataSource: FootPrintNewsDataSource): BaseRepositoryRemote<FootPrintNewsDataSource>(remoteDataSource)  {

    suspend fun getFootPrintNews(params: Map<String, Any>): SnResponseEntity<List<InformationListEntity>>{
       return  request { remoteDataSource.getFootPrintNews(params) }
    }

    suspend fun postCollection(params: Map<String, Any>, body: Map<String, String>): SnResponseEntity<Void>{
        return  request { remoteDataSource.postCollection(params,body) }
    }
    suspend fun deleteCollection(id:String,params: Map<String, Any>): SnResponseEntity<Void>{
        return  request { remoteDataSource.deleteCollection(id,params) }
    }
    companion object {

        // For Singleton instantiation
        @Volatile
        private var instance: FootPrintNewsRepository? = null

        /**
         * Uses double-checked locking: the volatile read skips the lock once an instance exists,
         * and the second check inside synchronized stops two threads from both creating one. Later
         * calls return the first instance and ignore the dataSource they pass.
         */
        fun getInstance(dataSource: FootPrintNewsDataSource) =
            instance ?: synchronized(this) {
                instance ?: FootPrintNewsRepository(
                    dataSource
                ).also { instance = it }
            }
    }

}
