/*
 * Login contract for routing: check state, start login for a pending request, and manage
 * observers; each notify method pairs with one Observer callback.
 */
package com.melvelor.module.router.service

import android.content.Context
import com.sankuai.waimai.router.core.UriRequest

interface ILoginService {

    fun isLogin(): Boolean

    /**
     * 启动一个登录操作
     */
    fun startLogin(context: Context, request: UriRequest)
    fun registerObserver(observer:Observer)
    fun unregisterObserver(observer:Observer)
    fun clearAllObservers()
    fun notifyLoginSuccess()
    fun notifyLoginCancel()
    fun notifyLoginFailure()
    fun notifyLogout()

    interface Observer {
        fun onLoginSuccess()
        fun onLoginCancel()
        fun onLoginFailure()
        fun onLogout()
    }
}
