/*
 * Activity base that calls the overridable addObserve hook during each onCreate, after the
 * superclass setup.
 */
package com.melvelor.module.base.vm

import android.os.Bundle

import com.melvelor.common.base.BaseActivity

abstract class BaseVmActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addObserve()
    }

    open fun addObserve() {

    }
}
