package com.melvelor.home.icoin

import com.melvelor.module.base.vm.ViewModelFactory

/**
 * Builds DailyViewModel on [DailyRepository].
 */
class DailyViewModelFactory(repository: DailyRepository) : ViewModelFactory({ DailyViewModel(repository) })
