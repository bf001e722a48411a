/*
 * Holds the server address and builds shared request parameters; each read of constantParams
 * returns a new map with the login token, if any.
 */
package com.melvelor.module.net

import com.melvelor.module.center.LoginCenter
import com.orhanobut.logger.Logger

object NetworkCenter {

    /**
     * 服务端接口地址
     */
    lateinit var serverUrl: String

    val constantParams:Map<String,Any>
        get() {
            val urlParams = LinkedHashMap<String, Any>()
            Logger.e("token:LoginCenter.token = ${LoginCenter.token}")
            // A null or empty token leaves the map empty.
            if (!LoginCenter.token.isNullOrEmpty()) {
                urlParams["token"] = LoginCenter.token!!
            }
            return urlParams
        }

    /** A copy of [constantParams] that the caller fills with its own parameters. */
    @JvmName("newConstantParams")
    fun getConstantParams(): MutableMap<String, Any> = constantParams.toMutableMap()

}
