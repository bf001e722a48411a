/*
 * Returns the activity's viewModelStore when invoked, so the store is read at call time, not
 * construction.
 */
package com.melvelor.module.doctor.view.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class DoctorDetailViewModelStore(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    @Suppress("Unused")
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
