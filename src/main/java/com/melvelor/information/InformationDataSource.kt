/*
 * Passes the news list, flag and collection requests straight through to InformationApi and
 * returns each SnResponseEntity unchanged, with no caching, mapping or error handling of its own.
 * InformationRepository wraps each of these calls in its request helper.
 */
package com.melvelor.information

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.information.api.InformationApi
import com.melvelor.module.base.repository.IRemoteDataSource
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationListEntity

class InformationDataSource(private val api: InformationApi):IRemoteDataSource {

    suspend fun getNewsInformation(params: Map<String, Any>):SnResponseEntity<List<InformationListEntity>>{
        return api.getNewsInformation(params)
    }

    suspend fun getNewsFlag(params: MutableMap<String, Any>):SnResponseEntity<List<FlagEntity>>{
        return api.getNewsFlag(params)
    }

    /**
     * 收藏取消资讯信息
     */
    suspend fun postCollection(params: Map<String, Any>,id:String): SnResponseEntity<Void> {
        return api.postCollection(params, id)
    }

    /**
     * Takes id before params, the reverse of postCollection, and forwards them to the API in that
     * order.
     */
    suspend fun deleteCollection(id:String,params: MutableMap<String, Any>):SnResponseEntity<Void>{
        return api.deleteCollection(id,params)
    }
}
