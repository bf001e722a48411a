/*
 * Adapts a Kotlin function to a LiveData Observer and forwards every value unchanged. Two wrappers
 * of the same function are equal, so they count as one observer. Objects that are not both
 * Observer and FunctionAdapter never compare equal.
 */
package com.melvelor.module.doctor.view.activity

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class DoctorDetailObserver(private val function: Function1<Any?, Unit>) :
    Observer<Any?>, FunctionAdapter {
    @Suppress("Unused")
    override fun onChanged(p0: Any?) {
        function.invoke(p0)
    }

    override fun equals(other: Any?): Boolean =
        when {
            other !is Observer<*> -> false;
            other !is FunctionAdapter -> false;
            else -> function == other.getFunctionDelegate()
        }

    override fun hashCode(): Int = function.hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
