/*
 * Base application whose onCreate runs initMain on the main thread, then initializes ToastUtils
 * and the Logger adapter, and finally hands initInBackground to InitAsyncTask to run off the main
 * thread.
 */
package com.melvelor.common.base

import android.app.Application
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

/**
 * @ Description: 基类
 */
abstract class BaseApplication : Application() {

    abstract fun initMain()
    abstract fun initInBackground()

    override fun onCreate() {
        super.onCreate()
        initMain()
        ToastUtils.init(this)
        setupLogger()
        InitAsyncTask { initInBackground() }.execute()
    }

    private fun setupLogger() {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .tag("ContentValues")
            .build()
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                // Every priority and tag is reported as not loggable, so Logger output through
                // this adapter is dropped.
                return false
            }
        })
    }
}
