package com.melvelor.me.view

import com.melvelor.module.base.vm.ViewModelFactory

/**
 * Builds MeViewModel on the given repository.
 */
class MeViewModelFactory(repository: MeRepository) : ViewModelFactory({ MeViewModel(repository) })
