/*
 * Wires the favorite doctors screen by building a MeApi service, wrapping it in a data source and
 * repository, and returning a factory that creates FavoriteDoctorsViewModel on that repository.
 */
package com.melvelor.me.view.favorite

import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideMeApi(): MeApi = ApiServiceFactory.createService(MeApi::class.java)

fun provideFavoriteDoctorsViewModelFactory(): ViewModelProvider.Factory {
    val instance = FavoriteDoctorsRepository.getInstance(FavoriteDoctorsDataSource(provideMeApi()))
    return FavoriteDoctorsViewModelFactory(instance)
}

/**
 * Builds FavoriteDoctorsViewModel on the given repository.
 */
class FavoriteDoctorsViewModelFactory(repository: FavoriteDoctorsRepository) : ViewModelFactory({ FavoriteDoctorsViewModel(repository) })
