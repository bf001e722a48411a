/*
 * Runs the network calls behind the login, SMS, registration, password-reset and Facebook screens,
 * and publishes each outcome as LiveData. Each action method runs its repository call inside the
 * base class's launch, passes the response through handler, and posts the payload to its success
 * LiveData. Failures go to the matching error LiveData. Callers invoke a method, then observe the
 * fields named after it.
 */
package com.melvelor.login.vm

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.exception.ApiException
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.entity.login.LoginEntity

class LoginViewModel(private val repository: LoginRepository): BaseViewModel() {

    /**
     * Both login and loginBySms post here, and both report failures to onLoginError, so observers
     * can't tell which path produced a result.
     */
    val loginData = MutableLiveData<LoginEntity>()
    val onLoginError = MutableLiveData<ApiException>()

    val sendSMSData = MutableLiveData<Any>()
    val onSendSMSError = MutableLiveData<ApiException>()

    val registerData = MutableLiveData<Any>()
    val onRegisterError = MutableLiveData<ApiException>()

    val resetPasswordData = MutableLiveData<Any>()
    val onResetPasswordError = MutableLiveData<ApiException>()

    val fbLoginData = MutableLiveData<LoginEntity>()
    val onFbLoginError = MutableLiveData<ApiException>()
    val onFbNoRegisterError = MutableLiveData<Any>()

    val fbRegisterData = MutableLiveData<Any>()
    val onFbRegisterError = MutableLiveData<ApiException>()

    val backgroundData = MutableLiveData<String>()




    /**
     * No error callback is passed, so a failed request is not posted to any LiveData in this
     * class.
     */
    fun loginBackground() {
        launch({
            repository.loginBackground().handler {
                // A null or empty URL posts nothing, so backgroundData keeps its previous value.
                if (!it?.imgUrl.isNullOrEmpty()) {
                    backgroundData.postValue(it?.imgUrl)
                }
            }
        })
    }

    fun login(params: Map<String, String>) = launch(block = {
        repository.login(params).handler {
            // A null payload posts nothing, so neither loginData nor onLoginError changes.
            it?.let { loginData.postValue(it) }
        }
    }, error = {
        onLoginError.postValue(it)
    })

    fun loginBySms(params: Map<String, String>) = launch(block = {
        repository.loginBySms(params).handler {
            it?.let { loginData.postValue(it) }
        }
    }, error = {
        onLoginError.postValue(it)
    })

    /**
     * The payload is posted without a null check, unlike the login paths.
     */
    fun sendSMS(params: Map<String, String>) = launch(block = {
        repository.sendSMS(params).handler{  sendSMSData.postValue(it) }
    }, error = {
        onSendSMSError.postValue(it)
    })

    fun register(params: Map<String, String>) = launch(block = {
        repository.register(params).handler{  registerData.postValue(it) }
    }, error = {
        onRegisterError.postValue(it)
    })

    fun resetPassword(params: Map<String, String>) = launch(block = {
        repository.resetPassword(params).handler{  resetPasswordData.postValue(it) }
    }, error = {
        onResetPasswordError.postValue(it)
    })

    fun fbLogin(params: Map<String, String>) = launch(block = {
        repository.fbLogin(params).handler{  it?.let { data -> fbLoginData.postValue(data) } }
    }, error = {
        // 2003: the Facebook account has not been registered yet
        if (it.code==2003) {
            // Code 2003 goes to its own LiveData so observers can tell an unregistered Facebook
            // account apart from other failures.
            onFbNoRegisterError.postValue("null")
        }else{
            onFbLoginError.postValue(it)
        }
    })

    fun fbRegister(params: Map<String, String>) = launch(block = {
        repository.fbRegister(params).handler{  fbRegisterData.postValue(it) }
    }, error = {
        onFbRegisterError.postValue(it)
    })


}
