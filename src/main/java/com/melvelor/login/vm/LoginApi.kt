/*
 * Declares the Retrofit endpoints the login module uses: the login background, password, SMS and
 * Facebook login, registration, SMS code sending and password reset. Every method is a suspend
 * call that returns the server body inside an SnResponseEntity envelope.
 */
package com.melvelor.login.vm

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.login.entity.LoginBackgroundEntity
import com.melvelor.module.entity.login.LoginEntity
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface LoginApi {
    @GET("user/login-background")
    suspend fun loginBackground(): SnResponseEntity<LoginBackgroundEntity>

    @FormUrlEncoded
    @POST("user/login")
    suspend fun login(@FieldMap params: Map<String, String>): SnResponseEntity<LoginEntity>

    @FormUrlEncoded
    @POST("user/sms-login")
    suspend fun loginBySms(@FieldMap params: Map<String, String>): SnResponseEntity<LoginEntity>

    @FormUrlEncoded
    @POST("user/register")
    suspend fun register(@FieldMap params: Map<String, String>): SnResponseEntity<Any>

    @FormUrlEncoded
    @POST("authentication/sms")
    suspend fun sendSMS(@FieldMap params: Map<String, String>): SnResponseEntity<Any>

    @FormUrlEncoded
    @POST("user/forget-password")
    suspend fun resetPassword(@FieldMap params: Map<String, String>): SnResponseEntity<Any>

    @FormUrlEncoded
    @POST("user/facebook-login")
    suspend fun fbLogin(@FieldMap params: Map<String, String>): SnResponseEntity<LoginEntity>

    @FormUrlEncoded
    @POST("user/facebook-register")
    suspend fun fbRegister(@FieldMap params: Map<String, String>): SnResponseEntity<Any>
}
