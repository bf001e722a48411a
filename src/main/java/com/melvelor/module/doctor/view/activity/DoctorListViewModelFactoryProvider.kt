/*
 * Singleton function object that returns provideDoctorListViewModelFactory()'s result on every
 * call, for code expecting a Function0 factory.
 */
package com.melvelor.module.doctor.view.activity

import androidx.lifecycle.ViewModelProvider
import com.melvelor.module.doctor.vm.provideDoctorListViewModelFactory

private object DoctorListViewModelFactoryProvider : Function0<ViewModelProvider.Factory> {
    @Suppress("Unused")
    override fun invoke(): ViewModelProvider.Factory {
        return provideDoctorListViewModelFactory()
    }
}
