package com.melvelor.me.view.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.net.retrofit.ApiServiceFactory

/**
 * Asks the factory for a MeApi service each time it is called.
 */
private fun provideMeApi() : MeApi = ApiServiceFactory.createService(MeApi::class.java)

fun provideServiceViewModelFactory(): ViewModelProvider.Factory =
    ServiceViewModelFactory(ServiceRepository.getInstance(ServiceDataSource(provideMeApi())))

/**
 * Builds ServiceViewModel on the given repository.
 */
class ServiceViewModelFactory(private val repository: ServiceRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ServiceViewModel(repository) as T
}
