/*
 * Forwards each of three suspend calls unchanged to MeApi and returns its response envelope, with
 * no caching or conversion.
 */
package com.melvelor.me.view.emr

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.me.entity.EmrListItemEntity
import com.melvelor.me.entity.TechnicalSupportEntity
import com.melvelor.module.base.repository.IRemoteDataSource

/**
 * 电子病历数据源
 */
class EmrDataSource(
    private val meApi: MeApi
) : IRemoteDataSource {
    suspend fun getAllMedicalRecordData(params: Map<String, Any>): SnResponseEntity<List<EmrListItemEntity>> {
        return meApi.getAllMedicalRecordData(params)
    }

    suspend fun getTechnicalSupport(params: Map<String, Any>): SnResponseEntity<TechnicalSupportEntity> {
        return meApi.getTechnicalSupport(params)
    }

    /**
     * The query params and the body map are sent separately, and the Void payload leaves only the
     * envelope's status to check.
     */
    suspend fun saveRecord(params: Map<String, Any>, body: Map<String, Any>): SnResponseEntity<Void> {
        return meApi.saveRecord(params, body)
    }
}
