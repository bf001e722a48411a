/*
 * Error callback that accepts an ErrorInfo and ignores it, for callers that require a handler.
 */
package com.melvelor.module.doctor.view.activity

import com.melvelor.common.net.entity.ErrorInfo

private object DoctorListErrorNoOp : (ErrorInfo) -> Unit{
    @Suppress("unused")
    override fun invoke(@Suppress("unused")p0: ErrorInfo) {
        // no op
    }
}
