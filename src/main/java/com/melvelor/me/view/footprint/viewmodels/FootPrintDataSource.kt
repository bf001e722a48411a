/*
 * Fetches the footprint doctor list by passing the query parameters straight to MeApi and
 * returning its response unchanged.
 */
package com.melvelor.me.view.footprint.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.me.entity.DoctorEntity
import com.melvelor.module.base.repository.IRemoteDataSource

class FootPrintDataSource(private val meApi: MeApi):IRemoteDataSource {
    suspend fun getFootPrint(params: Map<String,Any>):SnResponseEntity<List<DoctorEntity>>{
        return meApi.getFootPrintDoctor(params)
    }

}
