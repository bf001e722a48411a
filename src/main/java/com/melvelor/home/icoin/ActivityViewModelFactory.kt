package com.melvelor.home.icoin

import com.melvelor.module.base.vm.ViewModelFactory

/**
 * Builds ActivityViewModel on [ActivityRepository].
 */
class ActivityViewModelFactory(repository: ActivityRepository) : ViewModelFactory({ ActivityViewModel(repository) })
