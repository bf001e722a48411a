package com.melvelor.common.utils

import android.content.Context
import android.util.DisplayMetrics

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
        // Needs a context tied to a display. Real metrics include the areas taken by system bars.
        context.display!!.getRealMetrics(metric)
        return metric.heightPixels
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     */
    fun getScreenWidth(context: Context): Int {
        val metric = DisplayMetrics()
        context.display!!.getRealMetrics(metric)
        return metric.widthPixels
    }

}
