package com.melvelor.home

import com.melvelor.module.base.vm.ViewModelFactory

/**
 * Builds HomeViewModel on [HomeRepository].
 */
class HomeViewModelFactory(repository: HomeRepository) : ViewModelFactory({ HomeViewModel(repository) })
