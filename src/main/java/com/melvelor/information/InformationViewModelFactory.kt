package com.melvelor.information

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds InformationViewModel on [InformationRepository].
 */
class InformationViewModelFactory(private val repository: InformationRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return InformationViewModel(repository) as T
    }
}
