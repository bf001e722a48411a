/*
 * Builds the ViewModel factory for this module by passing a MeApi created through
 * ApiServiceFactory into MeDataSource, and that into the repository returned by
 * MeRepository.getInstance.
 */
package com.melvelor.me.api

import androidx.lifecycle.ViewModelProvider

import com.melvelor.me.view.MeDataSource
import com.melvelor.me.view.MeRepository
import com.melvelor.me.view.MeViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideMeApi(): MeApi {
    return ApiServiceFactory.createService(MeApi::class.java)
}

fun provideMeViewModelFactory(): ViewModelProvider.Factory {
    return MeViewModelFactory(
        repository = MeRepository.getInstance(
            MeDataSource(meApi = provideMeApi())
        )
    )
}
