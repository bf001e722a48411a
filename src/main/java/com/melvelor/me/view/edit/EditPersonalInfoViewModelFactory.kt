/*
 * Supplies the edit screen's view-model factory by calling provideEditViewModelFactory each time
 * it is invoked.
 */
package com.melvelor.me.view.edit

import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.view.edit.viewmodels.provideEditViewModelFactory

private object EditPersonalInfoViewModelFactory : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = provideEditViewModelFactory()
}
