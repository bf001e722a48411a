/*
 * Maps any throwable from a request into an ApiException, with a code and an ErrorInfo that
 * carries either the server's message or a string resource. Branches are tested in order: HTTP
 * status errors keep their status, server rejections keep the server code, parse failures get
 * 3001, connection failures 3002, timeouts 3003 and anything else 3000.
 */
package com.melvelor.common.net.exception

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.melvelor.common.R
import com.melvelor.common.net.entity.ErrorInfo
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

fun handleException(e: Throwable): ApiException {
    // Every throwable is printed first, whichever branch handles it.
    e.printStackTrace()
    return if (e is HttpException) {
        // The HTTP status becomes the code; for example, a 503 gets code 503 with the generic
        // network-error string.
        when (e.code()) {
            404 -> ApiException(
                e,
                e.code(),
                ErrorInfo(null, R.string.http_not_found)
            )
            413 -> ApiException(
                e,
                e.code(),
                ErrorInfo(null, R.string.http_upload_too_large)
            )
            500 -> ApiException(
                e,
                e.code(),
                ErrorInfo(null, R.string.http_server_not_respond)
            )
            else -> ApiException(
                e,
                e.code(),
                ErrorInfo(null, R.string.network_error)
            )
        }
    } else if (e is ServerException) {
        // Only this branch passes text instead of a resource: the message from the response
        // envelope.
        ApiException(e, e.code, ErrorInfo(e.msg, null))
    } else if (e is JsonParseException
        || e is JSONException
        || e is ParseException
        || e is MalformedJsonException
    ) {
        ApiException(
            e,
            3001,
            ErrorInfo(null, R.string.http_analytic_server_data_error)
        )
    } else if (e is ConnectException || e is UnknownHostException) {
        ApiException(
            e,
            3002,
            ErrorInfo(null, R.string.http_connect_error)
        )
    } else if (e is SocketTimeoutException) {
        ApiException(
            e,
            3003,
            ErrorInfo(null, R.string.http_socket_timeout)
        )
    } else { //未知错误
        println("dana$e")
        ApiException(
            e,
            3000,
            ErrorInfo(null, R.string.http_unknown_error)
        )
    }
}
