/*
 * Sets up module-wide state at startup. initMain stores the application context in a shared static
 * and sets NetworkCenter's server URL from NetworkConst. initInBackground prepares file paths and
 * installs a custom toast view for ToastUtils. Code that reads appContext depends on initMain
 * having run first.
 */
package com.melvelor.module.app

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.hjq.toast.ToastUtils
import com.melvelor.common.base.BaseApplication
import com.melvelor.common.utils.ScreenUtils
import com.melvelor.module.R
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.net.NetworkConst
import com.melvelor.module.utils.IFileUtils

import kotlin.properties.Delegates

open class ModuleBaseApplication : BaseApplication() {

    override fun initMain() {
        appContext = applicationContext
        NetworkCenter.serverUrl = NetworkConst.serverUrl(applicationContext)
    }

    override fun initInBackground() {
        IFileUtils.initPath()

        val layInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val lp = LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT)
        val toastView = layInflater.inflate(R.layout.toast_state_view, null)
        // Forces the text to screen width so toasts span the bottom edge.
        toastView.findViewById<TextView>(R.id.tvContent).layoutParams = lp
        ToastUtils.setView(toastView)
        ToastUtils.setGravity(Gravity.BOTTOM, 0, 0)
    }

    companion object {
        /**
         * Reading it before assignment throws IllegalStateException.
         */
        var appContext:Context by Delegates.notNull()
    }
}
