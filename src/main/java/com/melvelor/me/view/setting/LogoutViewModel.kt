/*
 * Runs logout, policy and contact-us requests through the repository and publishes the results as
 * LiveData. Each method builds params from NetworkCenter's constant parameters, then calls the
 * base launch with a success block and an error block that receives an ApiException.
 */
package com.melvelor.me.view.setting

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.exception.ApiException
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter
import com.orhanobut.logger.Logger

class LogoutViewModel(private val repository: LogoutRepository) : BaseViewModel() {
    /**
     * Receives the logout response, or null when the error block sees code 2002.
     */
    val logoutData = MutableLiveData<Any?>()
    val onError = MutableLiveData<ApiException>()
    val policy = MutableLiveData<String>()
    val contactUs = MutableLiveData<String>()

    fun logout() {
        val params = NetworkCenter.getConstantParams()
        launch({
            repository.logout(params).handler {
                Logger.e("tuichu")
                // postValue allows setting from a background thread; observers get the value later
                // on the main thread.
                logoutData.postValue(it)
            }
        }, {
            // error code 2002 is still reported as a completed logout
            if (it.code == 2002) {
                logoutData.postValue(null)
            } else {
                onError.postValue(it)
            }
        })
    }

    fun fetchPolicy() {
        val params = NetworkCenter.getConstantParams()
        launch({
            repository.getPolicy(params).handler {
                // A null body or empty URL is dropped without notice, so policy keeps its previous
                // value.
                if (it == null || it.url.isNullOrEmpty()) return@handler
                policy.postValue(it.url)
            }
        }, {
            onError.postValue(it)
        })
    }

    fun fetchContactUs() {
        val params = NetworkCenter.getConstantParams()
        launch({
            repository.getContactUs(params).handler {
                // Same filtering as fetchPolicy: a missing or empty URL never reaches contactUs.
                if (it == null || it.url.isNullOrEmpty()) return@handler
                contactUs.postValue(it.url)
            }
        }, {
            onError.postValue(it)
        })
    }
}
