package com.melvelor.me.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds MeViewModel on the given repository.
 */
class MeViewModelFactory(private val repository: MeRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MeViewModel(repository) as T
}
