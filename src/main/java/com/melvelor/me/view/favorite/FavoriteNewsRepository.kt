/*
 * Repository for favorite news over FavoriteNewsDataSource. Each method runs its data source call
 * inside request, inherited from BaseRepositoryRemote. The companion keeps one shared instance for
 * the process.
 */
package com.melvelor.me.view.favorite

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationListEntity

class FavoriteNewsRepository(remoteDataSource: FavoriteNewsDataSource) :
    BaseRepositoryRemote<FavoriteNewsDataSource>(remoteDataSource) {

    suspend fun getFavoriteNews(params:MutableMap<String, Any>): SnResponseEntity<List<InformationListEntity>> = request {
        remoteDataSource.getFavoriteNews(params)
    }

    suspend fun getNewsFlag(params:MutableMap<String, Any>): SnResponseEntity<List<FlagEntity>> = request {
        remoteDataSource.getNewsFlag(params)
    }

    suspend fun deleteCollection(
        id: String,
        params: MutableMap<String, Any>
    ): SnResponseEntity<Void> = request {
        remoteDataSource.deleteCollection(id, params)
    }

    companion object {

        /**
         * Volatile makes an instance written inside the lock visible to threads that read it on
         * the unlocked first check.
         */
        @Volatile
        private var instance: FavoriteNewsRepository? = null

        /**
         * Double-checked: the second null check inside synchronized lets only one racing thread
         * create the repository. Once it exists, any later dataSource argument is ignored.
         */
        fun getInstance(
            dataSource: FavoriteNewsDataSource
        ) = instance ?: synchronized(this) {
            instance ?: FavoriteNewsRepository(dataSource).also {
                instance = it
            }
        }
    }
}
