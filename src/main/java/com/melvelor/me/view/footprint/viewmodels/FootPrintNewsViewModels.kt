package com.melvelor.me.view.footprint.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.me.api.MokMeApi

/**
 * 数据的创建的地方
 */
private fun provideMokMeApi(): MeApi{
    return MokMeApi()
}

/**
 * Each call builds a new MokMeApi and data source for the repository.
 */
fun provideFootPrintNewsViewModelFactory(): ViewModelProvider.Factory {
    return FootPrintNewsViewModelFactory(FootPrintNewsRepository.getInstance(FootPrintNewsDataSource(
        provideMokMeApi())))
}

/**
 * Builds FootPrintNewsViewModel on the given repository.
 */
class FootPrintNewsViewModelFactory(private val repository: FootPrintNewsRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = FootPrintNewsViewModel(repository) as T
}
