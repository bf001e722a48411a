/*
 * Returns the activity's default ViewModelProvider.Factory each time it is invoked, so it can
 * serve as a lazy factory source when ViewModels are requested.
 */
package com.melvelor.map.view.search

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

public class MapSearchViewModelFactoryProducer(
    private val activity: ComponentActivity
) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
