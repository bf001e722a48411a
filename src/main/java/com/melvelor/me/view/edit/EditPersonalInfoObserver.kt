/*
 * Adapts a plain function into a LiveData observer that passes each changed value to that
 * function. Equality and hash code both come from the wrapped function. Two wrappers around the
 * same function therefore count as one observer wherever observers are compared by equals.
 */
package com.melvelor.me.view.edit

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class EditPersonalInfoObserver<T>(private val function: (T) -> Unit) : Observer<T>,
    FunctionAdapter {
    override fun onChanged(value: T) = function(value)

    /**
     * This holds only for another observer that also exposes a function delegate, and that
     * delegate must equal this one.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> &&
                other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
