/*
 * Returns the activity's ViewModelStore on each call, so ViewModels obtained through it are kept
 * in that activity's store.
 */
package com.melvelor.map.view.search

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

public class MapSearchViewModelStoreProducer(
    private val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
