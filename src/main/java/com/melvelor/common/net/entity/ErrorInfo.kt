package com.melvelor.common.net.entity

/**
 * 自定义错误信息 Pojo
 *
 *
 * 超时 3003
 * 网络连接错误 3002
 * 解析错误 3001
 * 未知错误 3000
 * api返回的错误码 避免与上面四个错误码重复
 *
 */
data class ErrorInfo(
    val errMsg: String? = null,
    val errResId: Int? = null,
    /**
     * 额外信息
     */
    var extra: Any? = null
)
