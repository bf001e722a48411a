/*
 * Fetches footprint shopping goods by handing the given parameters straight to
 * MeApi.getFootPrintShopping and returning its response unchanged.
 */
package com.melvelor.me.view.footprint.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.me.view.footprint.GoodsEntity
import com.melvelor.module.base.repository.IRemoteDataSource

class FootPrintShoppingDataSource(private val meApi: MeApi):IRemoteDataSource{
    suspend fun getFootPrintShopping(params: Map<String, Any>):SnResponseEntity<List<GoodsEntity>> = meApi.getFootPrintShopping(params)
}
