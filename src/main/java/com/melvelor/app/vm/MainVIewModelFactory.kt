package com.melvelor.app.vm

import com.melvelor.module.base.vm.ViewModelFactory

/**
 * Builds MainViewModel on the given repository.
 */
class MainVIewModelFactory(repository: MainRepository) : ViewModelFactory({ MainViewModel(repository) })
