/*
 * Builds Retrofit instances per base URL, each with a Gson converter, all sharing one lazily
 * created OkHttp client with 30-second timeouts and body-level logging.
 */
package com.melvelor.common.net.retrofit

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {

    private const val CONNECT_TIME_OUT = 30L

    private const val WRITE_TIME_OUT = 30L

    private const val READ_TIME_OUT = 30L

    private const val TAG = "RetrofitClient"

    /**
     * Built on the first retrofit call and reused for every base URL.
     */
    private val okHttpClient: OkHttpClient by lazy {
        okHttpClient()
    }

    fun retrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()
    }

    /**
     * Each direct call returns a new client; headers and bodies of every exchange go to Logcat at
     * error level.
     */
    internal fun okHttpClient(): OkHttpClient {
        val httpLoggingInterceptor = HttpLoggingInterceptor {
            Log.e(TAG, "okHttp:$it")
        }
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        return OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
            .addNetworkInterceptor(httpLoggingInterceptor)
            .build()
    }
}
