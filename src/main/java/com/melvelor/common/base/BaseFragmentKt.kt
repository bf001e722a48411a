/*
 * Fragment-side helpers: reified starters that build an explicit Intent for T with the host
 * activity as context, and wrappers that read strings and colors through the activity's getStr and
 * getResColor extensions.
 */
package com.melvelor.common.base

import android.content.Intent
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.melvelor.common.ext.getResColor
import com.melvelor.common.ext.getStr

inline fun <reified T: Any> BaseFragment.startActivity(bundle: Bundle? = null) {
    val intent = Intent(activity, T::class.java)
    if(bundle != null) intent.putExtras(bundle)
    startActivity(intent)
}

inline fun <reified T: Any> BaseFragment.startActivityForResult(requestCode: Int, bundle: Bundle? = null) {
    val intent = Intent(activity, T::class.java)
    if(bundle != null) intent.putExtras(bundle)
    // The activity is started from the fragment, so the result arrives in this fragment's
    // onActivityResult.
    startActivityForResult(intent, requestCode)
}

fun BaseFragment.getStr(@StringRes resId: Int): String {
    return activity.getStr(resId)
}
fun BaseFragment.getResColor(@ColorRes resId: Int): Int {
    return activity.getResColor(resId)
}
