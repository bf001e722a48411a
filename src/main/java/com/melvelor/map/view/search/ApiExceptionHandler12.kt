/*
 * ApiException handler with an empty invoke body, so any error passed to it is dropped.
 */
package com.melvelor.map.view.search

import com.melvelor.common.net.exception.ApiException

internal object ApiExceptionHandler12 : (ApiException) -> Unit {
    /**
     * 忽略异常
     */
    override fun invoke(error: ApiException) {
    }
}
