/*
 * Holds the intent extra keys used to pass an account and its password.
 */
package com.melvelor.login.constant

/**
 * Intent 常量接口
 */
interface IntentConst {

    companion object {

        /**
         * 账号
         */
        const val KEY_ACCOUNT = "account"

        /**
         * 密码
         */
        const val KEY_PASSWORD = "password"

    }
}
