/*
 * Gates a route on login: a logged-in user passes straight on; otherwise a one-shot observer is
 * registered and login is started, and the login outcome either resumes the route or ends it with
 * a result code.
 */
package com.melvelor.module.router.interceptor

import com.melvelor.module.router.constant.LoginUriResultCode
import com.melvelor.module.router.service.ILoginService
import com.melvelor.module.router.service.LoginServiceManager
import com.orhanobut.logger.Logger
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

/**
 * 未登录时先启动登录，登录结果决定是否继续路由
 */
class LoginInterceptor : UriInterceptor {

    override fun intercept(request: UriRequest, callback: UriCallback) {

        val service = LoginServiceManager.loginService
        Logger.e("service = ${service}")
        // A null service counts as not logged in.
        if (service?.isLogin() ?: false) {
            callback.onNext()
        } else {
            // Drops any observers registered earlier, such as those of other requests still
            // waiting, before this request's own observer is added.
            service?.clearAllObservers()
            service?.registerObserver(object : ILoginService.Observer {
                override fun onLoginSuccess() {
                    // Each handler unregisters itself first so the callback fires once.
                    service.unregisterObserver(this)
                    Logger.e("unregisterObserver:$this")
                    callback.onNext()
                }

                override fun onLoginCancel() {
                    service.unregisterObserver(this)
                    callback.onComplete(LoginUriResultCode.CODE_LOGIN_CANCEL)
                }

                override fun onLoginFailure() {
                    service.unregisterObserver(this)
                    callback.onComplete(LoginUriResultCode.CODE_LOGIN_FAILURE)
                }

                override fun onLogout() {
                    service.unregisterObserver(this)
                    callback.onComplete(500)
                }
            })
            service?.startLogin(request.context, request)
        }
    }
}
