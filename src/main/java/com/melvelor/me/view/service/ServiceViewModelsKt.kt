/*
 * Wires the service screen's ViewModel factory by building MeApi from ApiServiceFactory, then
 * ServiceDataSource, then the shared ServiceRepository and finally ServiceViewModelFactory.
 */
package com.melvelor.me.view.service

import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideMeApi() : MeApi = ApiServiceFactory.createService(MeApi::class.java)

/**
 * Each call builds a new MeApi and ServiceDataSource. Once the repository exists, those new
 * objects are dropped and the first ones stay in use.
 */
fun provideServiceViewModelFactory(): ViewModelProvider.Factory =
    ServiceViewModelFactory(ServiceRepository.getInstance(ServiceDataSource(provideMeApi())))

/**
 * Builds ServiceViewModel on the given repository.
 */
class ServiceViewModelFactory(repository: ServiceRepository) : ViewModelFactory({ ServiceViewModel(repository) })
