/*
 * Each invocation reads the activity's defaultViewModelProviderFactory at that moment, rather than
 * when this object is built.
 */
package com.melvelor.module.doctor.view.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DoctorDetailDefaultViewModelFactory(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    @Suppress("Unused")
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
