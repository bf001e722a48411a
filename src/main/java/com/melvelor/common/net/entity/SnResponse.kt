/*
 * Extensions that treat code "1000" as success, then hand data (and meta, for lists) to a callback
 * or throw ServerException.
 */
package com.melvelor.common.net.entity

import com.melvelor.common.net.exception.ServerException

fun <T> SnResponseEntity<T>.isSuccess(): Boolean {
    return this.code == "1000"
}

fun <T> SnResponseEntity<T>.handler(success: (T) -> Unit = {}) {
    if (isSuccess()) {
        success(this.data)
    } else {
        // The code string must parse as an integer; a null message becomes empty.
        throw ServerException(this.code.toInt(), this.message ?: "")
    }
}

fun <T> SnResponseEntity<T>.handlerList(success: (T, meta: MetaEntity?) -> Unit = { _, _ -> }) {
    if (isSuccess()) {
        success(this.data, meta)
    } else {
        throw ServerException(this.code.toInt(), this.message ?: "")
    }
}
