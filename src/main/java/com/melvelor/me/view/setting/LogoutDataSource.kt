/*
 * Provides three suspend calls: logout, policy lookup and contact-us lookup. Each passes its
 * parameter map unchanged to MeApi and returns the result.
 */
package com.melvelor.me.view.setting

import com.melvelor.me.api.MeApi
import com.melvelor.module.base.repository.IRemoteDataSource

class LogoutDataSource(private val meApi: MeApi) : IRemoteDataSource {
    suspend fun logout(params: Map<String, Any>) = meApi.logout(params)
    suspend fun getPolicy(params: Map<String, Any>) = meApi.getPolicy(params)
    suspend fun getContactUs(params: Map<String, Any>) = meApi.getContactUs(params)
}
