/*
 * Fragment base that calls the overridable addDataObserve hook from onActivityCreated, after the
 * superclass runs.
 */
package com.melvelor.module.base.vm

import android.os.Bundle

import com.melvelor.common.base.BaseFragment

abstract class BaseVmFragment : BaseFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        addDataObserve()
    }

    protected open fun addDataObserve() {

    }
}
