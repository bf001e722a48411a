/*
 * Wraps a lambda as a LiveData Observer that counts as equal to any Observer FunctionAdapter with
 * an equal delegate, so two wrappers of one lambda match; hashCode follows the delegate to keep
 * the two consistent.
 */
package com.melvelor.me.view.favorite

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class ObserverFunctionAdapter<T : Any>(val function: (T?) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean = if (other is Observer<*> && other is FunctionAdapter) {
        getFunctionDelegate() == other.getFunctionDelegate()
    } else false

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(t: T?) = function.invoke(t)
}
