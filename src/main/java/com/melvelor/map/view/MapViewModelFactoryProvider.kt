/*
 * A singleton function object that returns the factory from provideMapViewModelFactory on each
 * call.
 */
package com.melvelor.map.view

import androidx.lifecycle.ViewModelProvider
import com.melvelor.map.vm.provideMapViewModelFactory

private object MapViewModelFactoryProvider : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = provideMapViewModelFactory()

}
