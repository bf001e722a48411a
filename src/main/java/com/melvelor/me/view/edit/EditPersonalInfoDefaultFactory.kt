/*
 * Supplies the activity's default view-model factory, read from the activity each time it is
 * invoked.
 */
package com.melvelor.me.view.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class EditPersonalInfoDefaultFactory(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
