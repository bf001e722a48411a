/*
 * Builds the logout view model's chain: a Retrofit MeApi from ApiServiceFactory feeds
 * LogoutDataSource, which goes into the repository from LogoutRepository.getInstance, and the
 * returned factory creates LogoutViewModel on that repository.
 */
package com.melvelor.me.view.setting

import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

fun provideLogoutViewModelFactory(): ViewModelProvider.Factory {
    val dataSource: LogoutDataSource = LogoutDataSource(provideMeApi())
    val repo = LogoutRepository.getInstance(dataSource)
    return LogoutViewModelFactory(repo)
}

private fun provideMeApi(): MeApi {
    return ApiServiceFactory.createService(MeApi::class.java)
}

/**
 * Builds LogoutViewModel on the given repository.
 */
class LogoutViewModelFactory(repository: LogoutRepository) : ViewModelFactory({ LogoutViewModel(repository) })
