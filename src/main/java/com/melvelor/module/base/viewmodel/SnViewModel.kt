/*
 * Runs coroutines in viewModelScope, so they are cancelled when the view model is cleared. launch
 * turns any failure of block into an ApiException through handleException and passes it to error.
 * launchOnUI has no catch, so its failures go to the scope's own handling.
 */
package com.melvelor.module.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvelor.common.net.exception.ApiException
import com.melvelor.common.net.exception.handleException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 协程 ViewModel: a failure of [block] reaches [error] as an ApiException.
 */
open class SnViewModel : ViewModel() {

    fun launch(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(ApiException) -> Unit = {}
    ): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            error(handleException(e))
        }
    }

    fun launchOnUI(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }
}
