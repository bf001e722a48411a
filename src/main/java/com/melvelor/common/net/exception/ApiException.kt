/*
 * Wraps the original throwable as its cause, with a numeric code and an ErrorInfo.
 */
package com.melvelor.common.net.exception

import com.melvelor.common.net.entity.ErrorInfo

/**
 *  请求错误响应
 **/
class ApiException(
    throwable: Throwable,
    val code: Int,
    val errorInfo: ErrorInfo
) : Exception(throwable) {
    override fun toString(): String {
        return "ApiException(code=$code, errorInfo=$errorInfo)"
    }
}
