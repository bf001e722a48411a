/*
 * Supplies the extras used to create a view model: the given producer's result if one exists,
 * otherwise the activity's defaults.
 */
package com.melvelor.me.view.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class EditPersonalInfoCreationExtras(private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A null producer, or a producer that returns null, both fall back to the activity's
        // default creation extras.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
