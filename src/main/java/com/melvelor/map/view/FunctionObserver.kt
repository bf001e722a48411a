/*
 * Adapts a lambda to a LiveData Observer. Equality and hash code follow the wrapped function, so
 * two wrappers of one lambda count as equal.
 */
package com.melvelor.map.view

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver<T : Any?>(private val function: (T?) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(p0: T?) = function(p0)
    override fun equals(other: Any?) =
            other is Observer<*> && other is FunctionAdapter &&
                    functionDelegate == other.functionDelegate

    override fun hashCode() = functionDelegate.hashCode()
    override fun getFunctionDelegate(): Function<*> = function
}
