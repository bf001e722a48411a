/*
 * Builds the factory for the activity list ViewModel by chaining a Retrofit-created HomeApi into
 * an ActivityDataSource, then a repository from ActivityRepository.getInstance, then
 * ActivityViewModelFactory.
 */
package com.melvelor.home.icoin

import androidx.lifecycle.ViewModelProvider
import com.melvelor.home.api.HomeApi
import com.melvelor.module.net.retrofit.ApiServiceFactory

/**
 * Description: 活動列表 ViewModel 的相關工廠方法
 */
private fun provideHomeApi(): HomeApi {
    return ApiServiceFactory.createService(HomeApi::class.java)
}

fun provideActivityViewModelFactory(): ViewModelProvider.Factory {
    val dataSource = ActivityDataSource(provideHomeApi())
    val repository = ActivityRepository.getInstance(dataSource)
    return ActivityViewModelFactory(repository)
}
