/*
 * Wires up the view model factories for the footprint screens. Each provide function builds a data
 * source on a MeApi service and passes it to a repository's getInstance. It then wraps that
 * repository in a factory that creates the matching view model.
 */
package com.melvelor.me.view.footprint.viewmodels

import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

/**
 * This is a getter rather than a stored value, so ApiServiceFactory.createService runs on every
 * read of meApi.
 */
private val meApi: MeApi
    get() = ApiServiceFactory.createService(MeApi::class.java)

fun provideFootPrintViewModelFactory(): ViewModelProvider.Factory{
   val  footPrintRepository = FootPrintRepository
       .getInstance(FootPrintDataSource(meApi))
    return FoodPrintViewModelFactory(footPrintRepository)
}

/**
 * Builds FootPrintViewModel on the given repository.
 */
class FoodPrintViewModelFactory(repository: FootPrintRepository) : ViewModelFactory({ FootPrintViewModel(repository) })

fun provideFootPrintShoppingViewModelFactory(): ViewModelProvider.Factory =
    FootPrintShoppingViewModelFactory(FootPrintShoppingRepository.getInstance(FootPrintShoppingDataSource(meApi)))

/**
 * Builds FootPrintShoppingViewModel on the given repository.
 */
class FootPrintShoppingViewModelFactory(repository: FootPrintShoppingRepository) : ViewModelFactory({ FootPrintShoppingViewModel(repository) })
