/*
 * Builds the ViewModel factory for the daily screen. A HomeApi service feeds a DailyDataSource,
 * which feeds the shared DailyRepository instance.
 */
package com.melvelor.home.icoin

import androidx.lifecycle.ViewModelProvider
import com.melvelor.home.api.HomeApi
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideHomeApi() = ApiServiceFactory.createService(HomeApi::class.java)

fun provideDailyViewModelFactory(): ViewModelProvider.Factory {
    return DailyViewModelFactory(
        DailyRepository.getInstance(
            DailyDataSource(provideHomeApi())
        )
    )
}
