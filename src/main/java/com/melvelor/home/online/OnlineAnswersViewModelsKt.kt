/*
 * Builds the online-answers ViewModel factory: a HomeApi made by ApiServiceFactory goes into a new
 * OnlineAnswersDataSource, then into the shared repository, and then into the factory.
 */
@file:JvmName("OnlineAnswersViewModelsKt")

package com.melvelor.home.online

import androidx.lifecycle.ViewModelProvider
import com.melvelor.home.api.HomeApi
import com.melvelor.module.net.retrofit.ApiServiceFactory

/**
 * 描述：ViewModel工具类
 */
/**
 * 提供HomeApi对象
 */
private fun provideHomeApi(): HomeApi {
    return ApiServiceFactory.createService(
        HomeApi::class.java
    )
}

/**
 * 提供ViewModel创建类
 */
fun provideOnlineAnswersViewModelFactory(): ViewModelProvider.Factory {
    // Each call builds a new HomeApi and data source, but getInstance keeps the repository created
    // on the first call.
    return OnlineAnswersViewModelFactory(
        OnlineAnswersRepository.getInstance(
            OnlineAnswersDataSource(
                provideHomeApi()
            )
        )
    )
}
