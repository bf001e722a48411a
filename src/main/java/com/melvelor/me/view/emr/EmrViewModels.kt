package com.melvelor.me.view.emr

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideMeApi(): MeApi =
    ApiServiceFactory.createService(MeApi::class.java)

fun provideEmrViewModelFactory(): ViewModelProvider.Factory {
    val dataSource = EmrDataSource(provideMeApi())
    // Every factory shares the repository singleton, which keeps the data source from the first
    // call.
    return EmrViewModelFactory(EmrRepository.getInstance(dataSource))
}

/**
 * Builds EmrViewModel on the given repository.
 */
class EmrViewModelFactory(private val repository: EmrRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EmrViewModel(repository) as T
}
