/*
 * Forwards each profile-editing request straight to MeApi and returns its SnResponseEntity
 * unchanged, with no checks, retries or mapping of its own. EditRepository wraps every call here
 * in its request block, so this class is the last step before the network interface.
 */
package com.melvelor.me.view.edit.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.me.entity.AreaEntity
import com.melvelor.me.entity.AvatarEntity
import com.melvelor.me.entity.EditInfoEntity
import com.melvelor.me.entity.IdCardInfoEntity
import com.melvelor.me.entity.ImageEntity
import com.melvelor.me.entity.SelfInfoEntity
import com.melvelor.module.base.repository.IRemoteDataSource

/**
 * Holds no state besides the MeApi it is given. Each method is a single suspending call with no
 * try block, so any exception from MeApi reaches the caller as it is.
 */
class EditDataSource(private val meApi: MeApi) : IRemoteDataSource {
    suspend fun postUserInfo(
        params: Map<String, Any>,
        body: Map<String, String>
    ): SnResponseEntity<EditInfoEntity> {
        return meApi.postUserInfo(params, body)
    }

    suspend fun getSelfInfoData(params: Map<String, Any>):  SnResponseEntity<SelfInfoEntity> {
         return meApi.getSelfInfo(params)
    }

    suspend fun getAreaData(params: Map<String, Any>): SnResponseEntity<List<AreaEntity>> {
        return meApi.getArea(params)
    }

    suspend fun changeAvatar(params: Map<String, Any>, params1: String): SnResponseEntity<AvatarEntity> {
        return meApi.changeAvatar(params, params1)
    }

    suspend fun uploadFile(params: Map<String, Any>, params1: String): SnResponseEntity<ImageEntity> {
        return meApi.uploadFile(params, params1)
    }

    suspend fun getIdCardInfo(params: Map<String, Any>,body: Map<String, String>): SnResponseEntity<IdCardInfoEntity> {
        return meApi.getIdCardInfo(params, body)
    }
}
