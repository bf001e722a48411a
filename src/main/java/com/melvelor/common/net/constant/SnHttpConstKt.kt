package com.melvelor.common.net.constant

/**
 * 请求的业务代码成功
 */
const val RESPONSE_CODE_SUCCESS = "1000"

/**
 * 未知错误
 */
const val HTTP_UN_KNOWN_ERROR = 3000

/**
 * data数据解析错误
 */
const val HTTP_ANALYTIC_SERVER_DATA_ERROR = 3001

/**
 * 网络连接错误
 */
const val HTTP_CONNECT_ERROR = 3002

/**
 * 网络连接超时
 */
const val HTTP_TIME_OUT_ERROR = 3003
