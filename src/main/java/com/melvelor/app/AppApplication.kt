package com.melvelor.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.melvelor.module.app.ModuleBaseApplication

/**
 * The app's Application: the module's start, the router's table, and which screens are in the
 * foreground.
 */
class AppApplication : ModuleBaseApplication() {

    override fun initMain() {
        super.initMain()
        registerRoutes()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivities++
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * The router's paths (RouterManagerUiConstant, LoginUiConst) and services, one line each.
     */
    private fun registerRoutes() {
    }

    companion object {
        private var startedActivities = 0

        fun isAppRunningForeground(): Boolean = startedActivities > 0
    }
}
