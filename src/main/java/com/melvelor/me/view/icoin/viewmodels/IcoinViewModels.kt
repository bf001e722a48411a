/*
 * Connects a MeApi service from ApiServiceFactory to an IcoinDataSource, the shared
 * IcoinRepository and a factory that builds ICoinViewModel.
 */
package com.melvelor.me.view.icoin.viewmodels

import androidx.lifecycle.ViewModelProvider

import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideMeApi(): MeApi{
    return ApiServiceFactory.createService(MeApi::class.java)
}

fun provideICoinViewModelFactory(): ViewModelProvider.Factory {
    val dataSource = IcoinDataSource(provideMeApi())
    // getInstance returns any repository already built, so the data source made above is used only
    // on the first call.
    val repository = IcoinRepository.getInstance(dataSource)
    return IcoinViewModelFactory(repository)
}

/**
 * Builds ICoinViewModel on the given repository.
 */
class IcoinViewModelFactory(repository: IcoinRepository) : ViewModelFactory({ ICoinViewModel(repository) })
