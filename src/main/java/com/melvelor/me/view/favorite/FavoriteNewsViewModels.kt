/*
 * Builds the favorite news screen's ViewModel factory by chaining its dependencies.
 * ApiServiceFactory creates a MeApi service, which goes into FavoriteNewsDataSource. That data
 * source goes into FavoriteNewsRepository.getInstance, and the resulting repository is handed to
 * each FavoriteNewsViewModel the factory creates.
 */
package com.melvelor.me.view.favorite

import androidx.lifecycle.ViewModelProvider

import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

fun provideFavoriteNewsViewModelFactory(): ViewModelProvider.Factory {
    return FavoriteNewsViewModelFactory(
        FavoriteNewsRepository.getInstance(
            FavoriteNewsDataSource(
                provideMeApi()
            )
        )
    )
}

private fun provideMeApi(): MeApi {
    return ApiServiceFactory.createService(MeApi::class.java)
}

/**
 * Builds FavoriteNewsViewModel on the given repository.
 */
class FavoriteNewsViewModelFactory(repository: FavoriteNewsRepository) : ViewModelFactory({ FavoriteNewsViewModel(repository) })
