/*
 * Runs the given callback on an AsyncTask background thread and does nothing when the callback is
 * null.
 */
package com.melvelor.common.base

import android.os.AsyncTask

/**
 * @ Description: 后台初始化数据
 */
@Suppress("DEPRECATION")
internal class InitAsyncTask(
    private val callback: (() -> Unit)?
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg voids: Void?): Void? {
        callback?.invoke()
        return null
    }
}
