/*
 * Hands out the view-model factories for the shopping history, history detail and order detail
 * screens. On each create call, a factory wraps a MeApi from ApiServiceFactory.createService in a
 * data source, passes that to the repository's getInstance, and builds the view model on the
 * result.
 */
package com.melvelor.me.view.shopping.viewmodels

import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideMeApi(): MeApi = ApiServiceFactory.createService(MeApi::class.java)

fun provideShoppingHistoryViewModelFactory(): ViewModelProvider.Factory =
    ViewModelFactory { ShoppingHistoryViewModel(ShoppingHistoryRepository.getInstance(ShoppingHistoryDataSource(provideMeApi()))) }

fun provideShoppingHistoryDetailViewModelFactory(): ViewModelProvider.Factory =
    ViewModelFactory { ShoppingHistoryDetailViewModel(ShoppingHistoryDetailRepository.getInstance(ShoppingHistoryDetailDataSource(provideMeApi()))) }

fun provideShoppingOrderDetailViewModelFactory(): ViewModelProvider.Factory =
    ViewModelFactory { ShoppingOrderDetailViewModel(ShoppingOrderDetailRepository.getInstance(ShoppingOrderDetailDataSource(provideMeApi()))) }
