/*
 * Gives repositories an IRemoteDataSource over LoginApi, passing each parameter map through
 * unchanged and returning the response envelope as it came. Nothing here retries, caches or maps
 * errors, so exceptions from the suspend Retrofit calls reach the caller.
 */
package com.melvelor.login.vm

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.login.entity.LoginBackgroundEntity
import com.melvelor.module.base.repository.IRemoteDataSource
import com.melvelor.module.entity.login.LoginEntity
import com.orhanobut.logger.Logger

/**
 * All methods delegate to this one api instance for the object's lifetime.
 */
class LoginDataSource(private val api: LoginApi) : IRemoteDataSource{
    suspend fun loginBackground(): SnResponseEntity<LoginBackgroundEntity> = api.loginBackground()

    /**
     * Unlike the other calls, both login variants log that a response arrived at error level before
     * returning it unchanged.
     */
    suspend fun login(params: Map<String, String>): SnResponseEntity<LoginEntity>{
        val result = api.login(params)
        // Runs only after api.login returns, so a call that throws logs nothing.
        Logger.e("login response received")
        return result
    }

    suspend fun loginBySms(params: Map<String, String>): SnResponseEntity<LoginEntity>{
        val result = api.loginBySms(params)
        Logger.e("loginBySms response received")
        return result
    }

    suspend fun register(params: Map<String, String>): SnResponseEntity<Any> = api.register(params)

    suspend fun sendSMS(params: Map<String, String>): SnResponseEntity<Any> = api.sendSMS(params)

    suspend fun resetPassword(params: Map<String, String>): SnResponseEntity<Any> = api.resetPassword(params)

    /**
     * Logs nothing, unlike the password and SMS login variants.
     */
    suspend fun fbLogin(params: Map<String, String>): SnResponseEntity<LoginEntity> = api.fbLogin(params)

    suspend fun fbRegister(params: Map<String, String>): SnResponseEntity<Any> = api.fbRegister(params)
}
