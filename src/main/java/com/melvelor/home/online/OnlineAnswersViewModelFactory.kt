package com.melvelor.home.online

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds OnlineAnswersViewModel on [OnlineAnswersRepository].
 */
class OnlineAnswersViewModelFactory(private val repository: OnlineAnswersRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return OnlineAnswersViewModel(repository) as T
    }
}
