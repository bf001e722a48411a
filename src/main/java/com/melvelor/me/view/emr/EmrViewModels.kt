/*
 * Wires the EMR screen together: a MeApi service feeds an EmrDataSource, that feeds the shared
 * EmrRepository, and EmrViewModelFactory builds EmrViewModel on it.
 */
package com.melvelor.me.view.emr

import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideMeApi(): MeApi =
    ApiServiceFactory.createService(MeApi::class.java)

fun provideEmrViewModelFactory(): ViewModelProvider.Factory {
    val dataSource = EmrDataSource(provideMeApi())
    // Each call builds a new API and data source, but getInstance keeps the first repository.
    return EmrViewModelFactory(EmrRepository.getInstance(dataSource))
}

/**
 * Builds EmrViewModel on the given repository.
 */
class EmrViewModelFactory(repository: EmrRepository) : ViewModelFactory({ EmrViewModel(repository) })
