/*
 * Gives the profile-edit screen one process-wide repository. Each of its six suspend methods
 * passes its arguments unchanged to the matching EditDataSource call, inside the request block
 * inherited from BaseRepositoryRemote. No method reshapes input or output. The companion object
 * keeps the single instance built from the first data source supplied.
 */
package com.melvelor.me.view.edit.viewmodels

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.entity.AreaEntity
import com.melvelor.me.entity.AvatarEntity
import com.melvelor.me.entity.EditInfoEntity
import com.melvelor.me.entity.IdCardInfoEntity
import com.melvelor.me.entity.ImageEntity
import com.melvelor.me.entity.SelfInfoEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

class EditRepository(remoteDataSource: EditDataSource) :
    BaseRepositoryRemote<EditDataSource>(remoteDataSource) {

    // 提交个人信息
    suspend fun postUserInfo(
        params: Map<String, Any>,
        body: Map<String, String>
    ): SnResponseEntity<EditInfoEntity> {
        return request {
            remoteDataSource.postUserInfo(params, body)
        }
    }

    // 获取个人信息
    suspend fun getSelfInfoData(params: Map<String, Any>): SnResponseEntity<SelfInfoEntity> {
        return request {
            remoteDataSource.getSelfInfoData(params)
        }
    }

    // 获取地区信息
    suspend fun getAreaData(
        params: Map<String, Any>
    ): SnResponseEntity<List<AreaEntity>> {
        return request {
            remoteDataSource.getAreaData(params)
        }
    }

    // 更换头像
    suspend fun changeAvatar(
        params: Map<String, Any>,
        params1: String
    ): SnResponseEntity<AvatarEntity> {
        return request {
            remoteDataSource.changeAvatar(params, params1)
        }
    }

    // 上传文件
    suspend fun uploadFile(
        params: Map<String, Any>,
        body: String
    ): SnResponseEntity<ImageEntity> {
        return request {
            remoteDataSource.uploadFile(params, body)
        }
    }

    // 获取身份证信息
    suspend fun getIdCardInfo(
        params: Map<String, Any>,
        body: Map<String, String>
    ): SnResponseEntity<IdCardInfoEntity> {
        return request {
            remoteDataSource.getIdCardInfo(params, body)
        }
    }

    companion object {
        @Volatile
        private var instance: EditRepository? = null

        /**
         * Double-checked locking: the unlocked read of the volatile field skips the lock once the
         * instance is set, and the second check inside synchronized stops two threads from both
         * building one. After the first call the dataSource argument is ignored, so a later call
         * with a new EditDataSource still returns the repository built on the first.
         */
        fun getInstance(dataSource: EditDataSource) = instance ?: synchronized(this) {
            instance ?: EditRepository(dataSource).also {
                instance = it
            }
        }
    }
}
