/*
 * Forwards each medicine-record request straight to MeApi and returns its SnResponseEntity
 * unchanged, with no caching or mapping. Every function suspends, so callers must run it from a
 * coroutine. Add and update also send a string body alongside the params map.
 */
package com.melvelor.me.view.emr.regularmedicine

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.me.entity.MedicineEntity
import com.melvelor.module.base.repository.IRemoteDataSource

class RegularMedicineDataSource(private val meApi: MeApi) : IRemoteDataSource {

    suspend fun getMedicineRecords(params: Map<String, Any>): SnResponseEntity<List<MedicineEntity>> {
        return meApi.getMedicineRecords(params)
    }

    suspend fun addMedicineRecord(params: Map<String, Any>, body: Map<String, String>): SnResponseEntity<Void> {
        return meApi.addMedicineRecord(params, body)
    }

    suspend fun updateMedicineRecord(
        params: Map<String, Any>,
        body: Map<String, String>,
        id: String
    ): SnResponseEntity<Void> {
        // The record id moves to MeApi's first argument, ahead of params and body, matching the
        // delete call below.
        return meApi.updateMedicineRecord(id, params, body)
    }

    suspend fun deleteMedicineRecord(params: Map<String, Any>, id: String): SnResponseEntity<Void> {
        return meApi.deleteMedicineRecord(id, params)
    }
}
