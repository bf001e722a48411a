/*
 * Wires MainApi, MainDataSource and the MainRepository singleton into the factory that creates the
 * main view models.
 */
package com.melvelor.app.vm

import androidx.lifecycle.ViewModelProvider
import com.melvelor.module.net.retrofit.ApiServiceFactory

fun provideMainViewModelFactory(): ViewModelProvider.Factory {
    return MainVIewModelFactory(MainRepository.getInstance(MainDataSource(provideMainApi())))
}

private fun provideMainApi(): MainApi {
    return ApiServiceFactory.createService(MainApi::class.java)
}
