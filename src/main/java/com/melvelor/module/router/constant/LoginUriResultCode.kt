/*
 * Negative result codes LoginInterceptor reports when login is cancelled or fails.
 */
package com.melvelor.module.router.constant

interface LoginUriResultCode {

    companion object {
        const val CODE_LOGIN_CANCEL = -100
        const val CODE_LOGIN_FAILURE = -101
    }
}
