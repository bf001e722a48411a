/*
 * Implements ILoginService as a single shared instance that the router obtains through the
 * @RouterProvider factory. It reads login state from LoginCenter. startLogin forwards credentials
 * to the no-account route. It fans login events out to registered observers, and each observer is
 * held once. Every notify method iterates over a copy of the list, from the last registered
 * observer to the first, so callbacks that register or unregister do not disturb the loop.
 */
package com.melvelor.login.service

import android.content.Context
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.router.service.ILoginService
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.annotation.RouterProvider
import com.sankuai.waimai.router.core.UriRequest

class LoginServiceImpl private constructor() : ILoginService {
    companion object {
        @RouterProvider
        @JvmStatic
        fun getInstance(): LoginServiceImpl {
            // The HOLDER object is initialised on first access, and JVM class initialisation
            // creates the instance only once.
            return HOLDER.instance
        }
    }

    private object HOLDER {
        val instance = LoginServiceImpl()
    }

    private val mObservers = mutableListOf<ILoginService.Observer>()

    override fun isLogin(): Boolean = LoginCenter.isLogin

    private fun getObservers(): Array<ILoginService.Observer> {
        // Returns a copy so the notify loops are unaffected if an observer changes mObservers
        // during its callback.
        return mObservers.toTypedArray()
    }

    override fun startLogin(context: Context, request: UriRequest) {
        // Only the account and password fields are carried to the new request, and any other
        // fields of the incoming request are dropped.
        val uriRequest = UriRequest(context, "/no_account_activity")
            .putField("account", request.getStringField("account"))
            .putField("password", request.getStringField("password"))
        Router.startUri(uriRequest)
    }

    override fun registerObserver(observer: ILoginService.Observer) {
        if (observer != null) {
            // Registering the same observer again is ignored, so it receives each event once.
            if (!mObservers.contains(observer)) {
                mObservers.add(observer)
            }
        }
    }

    override fun unregisterObserver(observer: ILoginService.Observer) {
        observer?.let { mObservers.remove(it) }
    }

    override fun clearAllObservers() {
        if (mObservers.size == 0) {
            return
        }
        mObservers.clear()
    }

    override fun notifyLoginSuccess() {
        val observers = getObservers()
        // Walks from the newest observer to the oldest, e.g. with A, B and C registered in that
        // order the calls go to C, then B, then A.
        var i = observers.size - 1
        while (i >= 0) {
            observers[i--].onLoginSuccess()
        }
    }

    override fun notifyLoginCancel() {
        val observers = getObservers()
        var i = observers.size - 1
        while (i >= 0) {
            observers[i--].onLoginCancel()
        }
    }

    override fun notifyLoginFailure() {
        val observers = getObservers()
        var i = observers.size - 1
        while (i >= 0) {
            observers[i--].onLoginFailure()
        }
    }

    override fun notifyLogout() {
        val observers = getObservers()
        var i = observers.size - 1
        while (i >= 0) {
            observers[i--].onLogout()
        }
    }
}
