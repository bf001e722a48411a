/*
 * Sends a password change request and reports the outcome through two LiveData fields:
 * updatePassword runs the repository call inside launch and posts either the handled result or the
 * failure's errorInfo.
 */
package com.melvelor.me.view.edit.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.exception.ApiException
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter

class ResetPasswordViewModel(private val repository: ResetPasswordRepository) : BaseViewModel() {
    var successData: MutableLiveData<Any> = MutableLiveData()
    var errorData: MutableLiveData<ErrorInfo> = MutableLiveData()

    fun updatePassword(body: Map<String, String>) {
        val constantParams = NetworkCenter.getConstantParams()
        launch({
            repository.updatePassword(constantParams, body).handler {
                // postValue accepts calls from any thread and delivers the value on the main
                // thread.
                successData.postValue(it)
            }
        }, {
            errorData.postValue(it.errorInfo)
        })
    }
}
