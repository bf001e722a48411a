package com.melvelor.me.view.footprint.viewmodels

import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

/**
 * 数据的创建的地方
 */
private fun provideMeApi(): MeApi{
    return ApiServiceFactory.createService(MeApi::class.java)
}

/**
 * Each call builds a new MeApi service and data source for the repository.
 */
fun provideFootPrintNewsViewModelFactory(): ViewModelProvider.Factory {
    return FootPrintNewsViewModelFactory(FootPrintNewsRepository.getInstance(FootPrintNewsDataSource(
        provideMeApi())))
}

/**
 * Builds FootPrintNewsViewModel on the given repository.
 */
class FootPrintNewsViewModelFactory(repository: FootPrintNewsRepository) : ViewModelFactory({ FootPrintNewsViewModel(repository) })
