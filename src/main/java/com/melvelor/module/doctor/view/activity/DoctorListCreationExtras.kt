/*
 * Supplies CreationExtras for a ViewModel lookup. It returns the producer's result when a producer
 * is given, and the activity's default extras otherwise.
 */
package com.melvelor.module.doctor.view.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class DoctorListCreationExtras(
    private val extrasProducer: Function0<CreationExtras>?,
    private val activity: ComponentActivity,
) : Function0<CreationExtras> {
    @Suppress("Unused")
    override fun invoke(): CreationExtras {
        return (extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras)
    }
}
