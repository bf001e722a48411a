/*
 * Supplies the activity's view-model store, read from the activity each time it is invoked.
 */
package com.melvelor.me.view.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class EditPersonalInfoViewModelStore(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
