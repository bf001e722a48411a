/*
 * Extension functions that turn an ErrorInfo into a message for a BaseVmActivity and can show it
 * as a toast. toastErrorInfo delegates the wording to getErrMsg.
 */
@file:JvmName("BaseVmActivityKt")

package com.melvelor.module.base.vm

import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.getStr
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.module.R

/**
 * 页面返回信息ErrorInfo报错处理。可以被其他方式替代
 */
fun BaseVmActivity?.toastErrorInfo(errorInfo: ErrorInfo?, errMsg: String? = null) {
    if (this == null || errorInfo == null) {
        return
    }
    ToastUtils.show(
        getErrMsg(
            errorInfo,
            errMsg,
        ),
    )
}

/**
 * 页面返回信息ErrorInfo报错处理。可以被其他方式替代
 */
fun BaseVmActivity?.getErrMsg(errorInfo: ErrorInfo?, errMsg: String? = null): String {
    // A null activity or ErrorInfo yields an empty string.
    return if (this != null && errorInfo != null) {
        // Priority is the resource id, then the caller's errMsg, then the ErrorInfo text if not
        // blank, else the unknown-error string.
        if (errorInfo.errResId != null) {
            this.getStr(errorInfo.errResId!!)
        } else if (errMsg != null) {
            errMsg
        } else if (errorInfo.errMsg?.isNotEmpty() == true && errorInfo.errMsg?.isBlank() == false) {
            errorInfo.errMsg!!
        } else {
            this.getStr(R.string.http_unknown_error)
        }
    } else {
        ""
    }
}
