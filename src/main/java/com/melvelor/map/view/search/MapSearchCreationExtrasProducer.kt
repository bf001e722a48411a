/*
 * Supplies CreationExtras when a ViewModel is created. It uses the caller's extras producer when
 * one is given and returns non-null. Otherwise it uses the activity's default creation extras.
 */
package com.melvelor.map.view.search

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

public class MapSearchCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : Lambda<CreationExtras>(0), () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
