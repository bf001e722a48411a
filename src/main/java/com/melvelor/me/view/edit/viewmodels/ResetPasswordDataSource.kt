/*
 * Passes a password update through to MeApi.updatePassword and returns its untyped
 * SnResponseEntity with no checks of its own. ResetPasswordRepository wraps this call.
 */
package com.melvelor.me.view.edit.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.repository.IRemoteDataSource

class ResetPasswordDataSource(private val meApi: MeApi) : IRemoteDataSource {

    suspend fun updatePassword(
        params: Map<String, Any>,
        body: Map<String, String>
    ): SnResponseEntity<Any> {
        return meApi.updatePassword(params, body)
    }
}
