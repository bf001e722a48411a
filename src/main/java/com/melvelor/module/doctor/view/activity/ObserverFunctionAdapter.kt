/*
 * Wraps a Kotlin lambda as a LiveData Observer that passes each onChanged value to it, with
 * equality and hash code taken from the wrapped lambda, so two wrappers of one lambda compare
 * equal.
 */
package com.melvelor.module.doctor.view.activity

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {


    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: Any?) {
        function(t)
    }

    /**
     * Any Observer that is also a FunctionAdapter counts as equal when its delegate is equal, not
     * only instances of this class.
     */
    override fun equals(other: Any?): Boolean =
        this === other || (other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate())

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
