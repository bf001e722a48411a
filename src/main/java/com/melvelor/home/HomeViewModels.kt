/*
 * Builds the home ViewModel factory from a Retrofit HomeApi service, its data source and the
 * shared repository.
 */
package com.melvelor.home

import androidx.lifecycle.ViewModelProvider

import com.melvelor.home.api.HomeApi
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideHomeApi() = ApiServiceFactory.createService(service = HomeApi::class.java)


fun provideHomeViewModelFactory(): ViewModelProvider.Factory {
    // A new service and data source are created on every call, but only the first call's pair
    // reaches the repository.
    return HomeViewModelFactory(HomeRepository.getInstance(HomeDataSource( provideHomeApi())))
}
