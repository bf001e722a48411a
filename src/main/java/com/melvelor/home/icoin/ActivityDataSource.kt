/*
 * Fetches one page of activity entries by passing the given query parameters straight to the home
 * API's activity-change call.
 */
package com.melvelor.home.icoin

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.home.api.HomeApi
import com.melvelor.home.entity.ActivityEntity
import com.melvelor.module.base.repository.IRemoteDataSource

class ActivityDataSource(private val api: HomeApi) : IRemoteDataSource {

    suspend fun getActivity(params: Map<String, Any>): SnResponseEntity<MutableList<ActivityEntity>> =
            api.getActivityChange(params)

}
