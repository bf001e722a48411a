package com.melvelor.home.icoin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds ActivityViewModel on [ActivityRepository].
 */
class ActivityViewModelFactory(private val repository: ActivityRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ActivityViewModel(repository) as T
    }
}
