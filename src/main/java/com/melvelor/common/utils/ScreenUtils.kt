package com.melvelor.common.utils

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.view.Display

object ScreenUtils {


    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to nearest, so 10dp at density 2.75
        // gives 27.5 + 0.5 = 28px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return height
     */
    fun getScreenHeight(context: Context): Int {
        val metric = DisplayMetrics()
        // Real metrics include the areas taken by system bars.
        defaultDisplay(context).getRealMetrics(metric)
        return metric.heightPixels
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     */
    fun getScreenWidth(context: Context): Int {
        val metric = DisplayMetrics()
        defaultDisplay(context).getRealMetrics(metric)
        return metric.widthPixels
    }

    // Any context, the Application's too, reaches the default display through DisplayManager.
    private fun defaultDisplay(context: Context): Display =
        context.getSystemService(DisplayManager::class.java).getDisplay(Display.DEFAULT_DISPLAY)

}
