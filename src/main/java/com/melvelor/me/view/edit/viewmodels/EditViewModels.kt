package com.melvelor.me.view.edit.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.melvelor.me.api.MeApi
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideMeApi(): MeApi {
    return ApiServiceFactory.createService(MeApi::class.java)
}

/**
 * Each call builds a new MeApi, but the shared repository keeps only its first data source.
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
class EditViewModelFactory(private val repository: EditRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EditViewModel(repository) as T
}
