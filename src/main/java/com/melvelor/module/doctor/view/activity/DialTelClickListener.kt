/*
 * Click callback that passes the stored number to DoctorDetailActivity.callPhone; a null number
 * makes clicks do nothing.
 */
package com.melvelor.module.doctor.view.activity

import android.view.View

private class DialTelClickListener(private val tel: String?, private val activity: DoctorDetailActivity) : (View) ->Unit {
    override fun invoke(@Suppress("Unused")p1: View) {
        tel?.let {
            activity.callPhone(it)
        }
    }
}
