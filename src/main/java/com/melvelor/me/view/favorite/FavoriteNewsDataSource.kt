/*
 * Remote data source for favorite news. Each method passes its parameter map unchanged to the
 * matching MeApi call and returns the raw response, adding no logic of its own.
 */
package com.melvelor.me.view.favorite

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.repository.IRemoteDataSource
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationListEntity

class FavoriteNewsDataSource(private val meApi: MeApi) : IRemoteDataSource {

    suspend fun getFavoriteNews(params:MutableMap<String, Any>): SnResponseEntity<List<InformationListEntity>>{
        return meApi.getFavoriteNews(params)
    }

    suspend fun getNewsFlag(params: MutableMap<String, Any>): SnResponseEntity<List<FlagEntity>>{
        return meApi.getNewsFlag(params)
    }

    /**
     * The body type is Void, so callers learn only from the response wrapper whether the delete
     * succeeded.
     */
    suspend fun deleteCollection(id:String, params: MutableMap<String, Any>) : SnResponseEntity<Void> {
        return meApi.deleteCollection(id, params)
    }
}
