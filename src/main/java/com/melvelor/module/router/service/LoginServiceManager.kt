/*
 * Fetches the login service from the router on first access and caches the result.
 */
package com.melvelor.module.router.service

import com.melvelor.module.router.constant.ServiceConst
import com.sankuai.waimai.router.Router

object LoginServiceManager {

    val loginService by lazy {
        Router.getService(ILoginService::class.java, ServiceConst.LOGIN_SERVICE)
    }
}
