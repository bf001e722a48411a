/*
 * Remote repository for shopping footprint goods: each call forwards the request parameters to the
 * data source inside the base class's request wrapper. getInstance keeps one shared instance.
 */
package com.melvelor.me.view.footprint.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.view.footprint.GoodsEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

/**
 * 商品足迹-远程数据仓库
 *
 */
class FootPrintShoppingRepository(remoteDataSource: FootPrintShoppingDataSource) :
    BaseRepositoryRemote<FootPrintShoppingDataSource>(remoteDataSource) {


    suspend fun getFootPrintShopping(params: MutableMap<String, Any>): SnResponseEntity<List<GoodsEntity>> =
        request { remoteDataSource.getFootPrintShopping(params) }


    companion object {

        @Volatile
        private var instance: FootPrintShoppingRepository? = null

        /**
         * Double-checked locking: the volatile field is read first without the lock and rechecked
         * inside synchronized, so only one instance is built; later calls ignore their dataSource
         * argument.
         */
        fun getInstance(dataSource: FootPrintShoppingDataSource) = instance ?: synchronized(this) {
            instance ?: FootPrintShoppingRepository(dataSource).also { instance = it }
        }
    }
}
