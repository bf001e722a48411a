package com.melvelor.map.vm

import com.melvelor.module.base.vm.ViewModelFactory

/**
 * Creates MapViewModel with the repository it needs.
 */
class MapViewModelFactory(repository: MapRepository) : ViewModelFactory({ MapViewModel(repository) })
