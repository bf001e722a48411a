/*
 * Builds the factory for the regular medicine screen's view model: it creates a MeApi service,
 * wraps it in a RegularMedicineDataSource, obtains the repository through getInstance, and hands
 * that repository to a factory that constructs RegularMedicineViewModel.
 */
package com.melvelor.me.view.emr.regularmedicine

import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

fun provideRegularMedicineViewModelFactory(): ViewModelProvider.Factory {
    val repository = RegularMedicineRepository.getInstance(RegularMedicineDataSource(provideMeApi()))
    return RegularMedicineViewModelFactory(repository)
}

private fun provideMeApi(): MeApi {
    return ApiServiceFactory.createService(MeApi::class.java)
}

/**
 * Builds RegularMedicineViewModel on the given repository.
 */
class RegularMedicineViewModelFactory(repository: RegularMedicineRepository) : ViewModelFactory({ RegularMedicineViewModel(repository) })
