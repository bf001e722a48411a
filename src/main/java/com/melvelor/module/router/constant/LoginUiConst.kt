/*
 * Router paths for the login screen and the no-account screen.
 */
package com.melvelor.module.router.constant

interface LoginUiConst {
    companion object{
        const val LOGIN = "/login_activity"
        const val NO_ACCOUNT = "/no_account_activity"
    }
}
