/*
 * Singleton function that hands out the map module's ViewModel factory. It calls
 * provideMapViewModelFactory again on every invocation.
 */
package com.melvelor.map.view.search

import androidx.lifecycle.ViewModelProvider
import com.melvelor.map.vm.provideMapViewModelFactory

/**
 * 提供地图模块的ViewModel工厂
 */
internal object MapSearchViewModelProvider : (() -> ViewModelProvider.Factory) {
    override fun invoke(): ViewModelProvider.Factory {
        return provideMapViewModelFactory()
    }
}
