/*
 * Remote data source for the footprint news list and for adding or removing a collection. Each
 * suspend method passes its arguments to the MeApi call of the same name and returns that response
 * as is.
 */
package com.melvelor.me.view.footprint.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.repository.IRemoteDataSource
import com.melvelor.module.entity.infomation.InformationListEntity

class FootPrintNewsDataSource(private val meApi: MeApi): IRemoteDataSource {
    suspend  fun getFootPrintNews(params: Map<String,Any>):SnResponseEntity<List<InformationListEntity>>{
        return  meApi.getFootPrintNews(params)
    }

    suspend fun postCollection(params: Map<String, Any>, body: Map<String, String>): SnResponseEntity<Void>{
        return  meApi.postCollection(params,body)

    }
    suspend fun deleteCollection(id:String,params: Map<String, Any>): SnResponseEntity<Void>{
        return  meApi.deleteCollection(id,params)

    }
}
