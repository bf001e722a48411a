/*
 * Thin remote source: each suspend function hands its arguments unchanged to the matching MeApi
 * call and returns that call's SnResponseEntity as is.
 */
package com.melvelor.me.view.favorite

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.repository.IRemoteDataSource
import com.melvelor.module.entity.doctor.DoctorListItemEntity

class FavoriteDoctorsDataSource(private val meApi: MeApi) : IRemoteDataSource {
    suspend fun getFavoriteDoctors(
        params: Map<String, Any>
    ): SnResponseEntity<List<DoctorListItemEntity>> =
        meApi.getFavoriteDoctors(params)

    suspend fun cancelLike(id: String, params: Map<String, Any>): SnResponseEntity<Any> =
        meApi.cancelLike(id, params)
}
