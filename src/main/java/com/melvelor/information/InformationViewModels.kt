/*
 * Builds the information ViewModel factory by wiring an InformationApi service into a data source
 * and the shared repository.
 */
package com.melvelor.information

import androidx.lifecycle.ViewModelProvider
import com.melvelor.information.api.InformationApi
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideInformationApi() =
    ApiServiceFactory.createService(InformationApi::class.java)


fun provideInformationViewModelFactory(): ViewModelProvider.Factory {
    // After the first call, getInstance ignores this new data source and returns the existing
    // repository.
    val repository = InformationRepository.getInstance(
        InformationDataSource(
            provideInformationApi()
        )
    )
    return InformationViewModelFactory(repository)
}
