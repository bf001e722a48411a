/*
 * Key under which the login service is looked up from the router.
 */
package com.melvelor.module.router.constant

interface ServiceConst {

    companion object{

        const val LOGIN_SERVICE = "/login_service"
    }
}
