/*
 * Declares the Retrofit GET call that sends the FCM token, as query parameters, to user/fcm-token.
 */
package com.melvelor.app.vm

import com.melvelor.common.net.entity.SnResponseEntity
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface MainApi {
    @GET("user/fcm-token")
    suspend fun postFcmTokenToService(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<Any>
}
