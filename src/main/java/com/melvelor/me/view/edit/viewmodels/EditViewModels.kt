/*
 * Wires the edit screen's dependencies: a MeApi service from ApiServiceFactory, wrapped in
 * EditDataSource, fed to the shared EditRepository, then handed to a factory that builds
 * EditViewModel.
 */
package com.melvelor.me.view.edit.viewmodels

import androidx.lifecycle.ViewModelProvider

import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideMeApi(): MeApi {
    return ApiServiceFactory.createService(MeApi::class.java)
}

/**
 * Each call creates a fresh service and data source, but only the first call's pair reaches the
 * singleton repository.
 */
fun provideEditViewModelFactory(): ViewModelProvider.Factory {
    return EditViewModelFactory(
        EditRepository.getInstance(
            EditDataSource(
                provideMeApi()
            )
        )
    )
}

/**
 * Builds EditViewModel on the given repository.
 */
class EditViewModelFactory(repository: EditRepository) : ViewModelFactory({ EditViewModel(repository) })
