/*
 * Wires up ResetPasswordViewModel: a MeApi service from ApiServiceFactory feeds a data source,
 * which backs the repository handed to a factory that builds the view model.
 */
package com.melvelor.me.view.edit.viewmodels

import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideMeApi(): MeApi = ApiServiceFactory.createService(MeApi::class.java)

/**
 * Each call creates a new MeApi service and data source before asking getInstance for the
 * repository.
 */
fun provideResetPasswordViewModelFactory(): ViewModelProvider.Factory {
    val dataSource = ResetPasswordDataSource(provideMeApi())
    val repo = ResetPasswordRepository.getInstance(dataSource)
    return ResetPasswordViewModelFactory(repo)
}

/**
 * Builds ResetPasswordViewModel on the given repository.
 */
class ResetPasswordViewModelFactory(repository: ResetPasswordRepository) : ViewModelFactory({ ResetPasswordViewModel(repository) })
