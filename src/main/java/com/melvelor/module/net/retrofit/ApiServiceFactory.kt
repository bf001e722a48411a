package com.melvelor.module.net.retrofit

import com.melvelor.common.net.retrofit.RetrofitClient
import com.melvelor.module.net.NetworkCenter

/**
 * Retrofit服务的工厂类
 */
object ApiServiceFactory {
    /**
     * create API service instance
     *
     * @param service  api service class
     * @param baseUrl defaults to NetworkCenter.serverUrl
     * @param <Api>    api param
     * @return api service instance
     */
    fun <Api> createService(service: Class<Api>, baseUrl: String = NetworkCenter.serverUrl): Api {
        // The default base URL reads the lateinit serverUrl, so it must be set before the first
        // call or this throws.
        return RetrofitClient.retrofit(baseUrl).create(service)
    }

}
