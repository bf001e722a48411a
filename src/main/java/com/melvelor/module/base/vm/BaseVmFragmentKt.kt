/*
 * Fragment counterpart of the activity error helpers. getErrMsg picks a message from an ErrorInfo
 * and toastErrorInfo shows it, and both require the fragment to have a non-null context.
 */
@file:JvmName("BaseVmFragmentKt")

package com.melvelor.module.base.vm

import com.hjq.toast.ToastUtils
import com.melvelor.common.base.getStr
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.module.R

/**
 * 页面返回信息ErrorInfo报错处理。可以被其他方式替代
 */
fun BaseVmFragment?.toastErrorInfo(errorInfo: ErrorInfo?, errMsg: String? = null) {
    // Also returns when the fragment has no context, unlike the activity version.
    if (this == null || this.context == null || errorInfo == null) {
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
fun BaseVmFragment?.getErrMsg(errorInfo: ErrorInfo?, errMsg: String? = null): String {
    return if (this != null && this.context != null && errorInfo != null) {
        // Same order: resource id, caller errMsg, non-blank ErrorInfo text, then the unknown-error
        // string.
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
