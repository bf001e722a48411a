/*
 * Holds one shared repository for the process, whose getActivity runs the remote data source call
 * inside the base class's request helper.
 */
package com.melvelor.home.icoin

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.home.entity.ActivityEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

class ActivityRepository(remoteDataSource: ActivityDataSource) : BaseRepositoryRemote<ActivityDataSource>(remoteDataSource) {

    companion object {
        @Volatile
        private var instance: ActivityRepository? = null

        /**
         * Uses double-checked locking, so only the first call's data source is used; later calls
         * return the existing instance and ignore their argument.
         */
        fun getInstance(dataSource: ActivityDataSource) =
                instance ?: synchronized(this) {
                    instance ?: ActivityRepository(dataSource).also { instance = it }
                }
    }

    /**
     * 获取活动信息
     */
    suspend fun getActivity(params: Map<String, Any>): SnResponseEntity<MutableList<ActivityEntity>> =
            request {
                remoteDataSource.getActivity(params)
            }

}
