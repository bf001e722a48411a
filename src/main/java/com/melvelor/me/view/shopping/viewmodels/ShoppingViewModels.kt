package com.melvelor.me.view.shopping.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideMeApi(): MeApi = ApiServiceFactory.createService(MeApi::class.java)

fun provideShoppingHistoryViewModelFactory(): ViewModelProvider.Factory =
    ShoppingViewModelFactory { ShoppingHistoryViewModel(ShoppingHistoryRepository.getInstance(ShoppingHistoryDataSource(provideMeApi()))) }

fun provideShoppingHistoryDetailViewModelFactory(): ViewModelProvider.Factory =
    ShoppingViewModelFactory { ShoppingHistoryDetailViewModel(ShoppingHistoryDetailRepository.getInstance(ShoppingHistoryDetailDataSource(provideMeApi()))) }

fun provideShoppingOrderDetailViewModelFactory(): ViewModelProvider.Factory =
    ShoppingViewModelFactory { ShoppingOrderDetailViewModel(ShoppingOrderDetailRepository.getInstance(ShoppingOrderDetailDataSource(provideMeApi()))) }

/**
 * Builds the shopping screens' ViewModels on their repositories.
 */
class ShoppingViewModelFactory(private val create: () -> ViewModel) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
}
