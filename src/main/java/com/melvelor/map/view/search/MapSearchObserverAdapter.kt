/*
 * Wraps a plain function as a LiveData Observer and passes each changed value straight to it.
 * Equality and hash come from the wrapped function, so two adapters around the same function
 * compare equal. This lets a new adapter stand in for one that is already registered.
 */
package com.melvelor.map.view.search

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 将函数包装为Observer
 */
internal class MapSearchObserverAdapter(private val function: (t: Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {
    /**
     * 被包装的函数
     */
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * 数据变化时调用被包装的函数
     */
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    /**
     * 对象等值相比较
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter)
            return false
        // Any Observer that also implements FunctionAdapter counts as equal when it wraps the same
        // function, even if it is a different class.
        return functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

}
