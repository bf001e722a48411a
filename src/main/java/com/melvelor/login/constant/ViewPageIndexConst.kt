/*
 * Numbers the login flow's pager pages from 0 to 3: login, Facebook registration, registration and
 * forgot password.
 */
package com.melvelor.login.constant

/**
 * Fragment 下标类型常量接口
 */
interface ViewPageIndexConst {

    companion object {

        /**
         * 登录
         */
        const val VIEW_INDEX_LOGIN = 0

        /**
         * Facebook注册
         */
        const val VIEW_INDEX_FB_REGISTER = 1

        /**
         * 注册
         */
        const val VIEW_INDEX_REGISTER = 2

        /**
         * 忘记密码
         */
        const val VIEW_INDEX_FORGOT_PASSWORD = 3

    }
}
