package com.melvelor.information

import com.melvelor.module.base.vm.ViewModelFactory

/**
 * Builds InformationViewModel on [InformationRepository].
 */
class InformationViewModelFactory(repository: InformationRepository) : ViewModelFactory({ InformationViewModel(repository) })
