/*
 * Shows the error's message as a toast, or a fixed fallback text when errMsg is null.
 */
package com.melvelor.module.doctor.view.activity

import com.hjq.toast.ToastUtils
import com.melvelor.common.net.entity.ErrorInfo

private object ShareErrorToast : (ErrorInfo) -> Unit {
    @Suppress("unused")
    override fun invoke(error: ErrorInfo) {
        ToastUtils.show(error.errMsg ?: "分享失敗")
    }
}
