/*
 * Holds the relative endpoint paths for the login module: password, Facebook and SMS login, plain
 * and Facebook registration, and the login background images.
 */
package com.melvelor.login.constant

/**
 * Api 常量接口
 */
interface ApiConst {

    companion object {

        /**
         * 用户登录
         */
        const val LOGIN = "user/login"

        /**
         * 用户注册
         */
        const val REGISTER = "user/register"

        /**
         * 用户Facebook登录
         */
        const val FB_LOGIN = "user/facebook-login"

        /**
         * Facebook 注册
         */
        const val FB_REGISTER = "user/facebook-register"

        /**
         * 背景轮播
         */
        const val LOGIN_BACKGROUND = "user/login-background"

        /**
         * 短信登录
         */
        const val LOGIN_BY_SMS = "user/sms-login"


    }
}
