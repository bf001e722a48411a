package com.melvelor.home.online

import com.melvelor.module.base.vm.ViewModelFactory

/**
 * Builds OnlineAnswersViewModel on [OnlineAnswersRepository].
 */
class OnlineAnswersViewModelFactory(repository: OnlineAnswersRepository) : ViewModelFactory({ OnlineAnswersViewModel(repository) })
