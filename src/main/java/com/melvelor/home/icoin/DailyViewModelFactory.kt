package com.melvelor.home.icoin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds DailyViewModel on [DailyRepository].
 */
class DailyViewModelFactory(private val repository: DailyRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DailyViewModel(repository) as T
    }
}
