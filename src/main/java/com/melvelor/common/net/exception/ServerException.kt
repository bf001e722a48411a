/*
 * Signals a response whose code was not the success code, carrying that code and message.
 */
package com.melvelor.common.net.exception

/**
 * des  ：服务器返回数据,但是服务器返回code != 1000
 **/
class ServerException(val code: Int, val msg: String) : RuntimeException() {
    override fun toString(): String {
        return "ServerException(code=$code, msg='$msg')"
    }
}
