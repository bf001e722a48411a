/*
 * View model that uploads a new FCM token. It merges the token into the network constant
 * parameters and calls the repository inside BaseViewModel.launch, logging either success or the
 * error message.
 */
package com.melvelor.app.vm

import com.melvelor.common.net.entity.handler
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter
import com.orhanobut.logger.Logger

class MainViewModel(private val repository:MainRepository) : BaseViewModel() {


    fun postFcmTokenToService(token:String) {

        // The token is stored under fcm_token alongside the constant parameters and sent as query
        // parameters.
        val jsonBody = NetworkCenter.getConstantParams().apply {
            this["fcm_token"] = token
        }

        launch(
            {
                val requestPostFcmTokenToService = repository.postFcmTokenToService(jsonBody)
                requestPostFcmTokenToService.handler {
                    Logger.e("更新FCM Token 成功")
                }
            },
            error = { error ->
                Logger.e("更新FCM Token 失败== ${error.errorInfo.errMsg}")
            }
        )
    }


}
